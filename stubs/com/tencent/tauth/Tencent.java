// Stand-in for the QQ Connect SDK (com.tencent.tauth), called members only.
// With the QQ app installed, a login hands its listener an authorization made here (the openid
// from the app id and this device's QQ user, a fresh token); without it, an error.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.tencent.open.utils.Global;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";
    /** Lifetime of the stand-in's tokens, in seconds. */
    private static final long TOKEN_LIFETIME_S = 24 * 3600;
    /** The QQ user signed in on this device while the process runs. */
    private static final String QQ_USER = UUID.randomUUID().toString();

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        Global.setContext(context);
        return new Tencent(appId);
    }

    /**
     * True when the QQ app is installed to sign in with.
     */
    public boolean isSupportSSOLogin(Activity activity) {
        try {
            activity.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        if (null == listener) {
            return -1;
        }
        if (!isSupportSSOLogin(activity)) {
            listener.onError(new UiError(-1, "QQ is not installed", "app id " + appId));
            return -1;
        }
        final JSONObject authorization = new JSONObject();
        try {
            authorization.put("openid", UUID.nameUUIDFromBytes((appId + ":" + QQ_USER).getBytes()).toString().replace("-", ""));
            authorization.put("access_token", UUID.randomUUID().toString().replace("-", ""));
            authorization.put("expires_in", TOKEN_LIFETIME_S);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The answer comes back later, as from the QQ app.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(authorization);
            }
        });
        return 0;
    }

    /**
     * The stand-in starts no QQ screen, so no result comes back to hand on.
     */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        return false;
    }
}
