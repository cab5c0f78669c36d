// Stand-in for the QQ Connect SDK (com.tencent.tauth), called members only.
// No QQ app answers here: a login reports an error to its listener.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.open.utils.Global;

public class Tencent {
    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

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

    public int login(Activity activity, String scope, IUiListener listener) {
        if (null != listener) {
            listener.onError(new UiError(-1, "QQ login is not available", "app id " + appId));
        }
        return -1;
    }

    /**
     * The stand-in starts no QQ screen, so no result comes back to hand on.
     */
    public boolean handleLoginData(Intent data, IUiListener listener) {
        return false;
    }
}
