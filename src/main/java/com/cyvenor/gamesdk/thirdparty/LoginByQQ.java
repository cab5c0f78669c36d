/*
 * Runs QQ login through the Tencent SDK: the constructor creates the Tencent client from the
 * configured QQ app id, _authorize starts the login with a fresh InnerUiListener, and
 * onActivityResult forwards the host activity's result to the SDK. The listener turns the SDK's
 * cancel, error or completion callback into one onResultCallback call, building an AuthorizeToken
 * from the returned JSON on completion. It holds the login only weakly and detaches after its
 * first callback, and destroy drops both the client and the listener.
 */
package com.cyvenor.gamesdk.thirdparty;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.sdk.ThirdPartyAppConfig;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 腾讯QQ App的登陆
 */
public final class LoginByQQ extends ThirdPartyAppLogin {

    private Tencent mTencent;

    public LoginByQQ() {
        super(App.QQ);
        // With an empty app id mTencent stays null, so isAppInstalled reports false and authorize
        // ends with ERROR_UNINSTALL.
        String appId = ThirdPartyAppConfig.getQqAppId();
        if (!TextUtils.isEmpty(appId)) {
            mTencent = Tencent.createInstance(appId, ImgoGameApplicationWrapper.getAppContext());
        }
    }

    @Override
    protected boolean _authorize() {
        if (mTencent == null) {
            onResultCallback(ErrorCode.FAILURE, null, null);
            return false;
        }

        // Detaching the previous listener first means a late callback from an earlier attempt
        // finds no login and reports nothing.
        if (mListener != null) {
            mListener.detach();
        }

        mListener = new InnerUiListener(this);
        // A true return only means the login was started; the outcome reaches the callback later
        // through mListener.
        mTencent.login(getHostActivity(), "all", mListener);

        return true;
    }

    @Override
    public void destroy() {
        mTencent = null;

        if (mListener != null) {
            mListener.detach();
            mListener = null;
        }

        super.destroy();
    }

    @Override
    protected String getAppName() {
        return ImgoGameApplicationWrapper.getAppContext().getString(ResourceIds.getStringId("imgo_game_sdk_login_mode_qq"));
    }

    @Override
    public boolean isAppInstalled() {
        if (getHostActivity() == null) {
            return false;
        }
        // Both the host activity and the client are needed, since the SDK checks SSO support
        // against that activity.
        return mTencent != null && mTencent.isSupportSSOLogin(getHostActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTencent != null) {
            // The SDK parses the returned intent and calls mListener; once that listener has
            // detached, nothing reaches this login.
            mTencent.handleLoginData(data, mListener);
        }
    }

    private InnerUiListener mListener;

    /**
     * A WeakReference keeps a pending SDK callback from keeping the login alive; each callback
     * does its work and then detaches in finally, so only the first one per attempt is delivered.
     */
    private static final class InnerUiListener implements IUiListener {

        private Reference<LoginByQQ> mRef;

        public InnerUiListener(LoginByQQ login) {
            mRef = new WeakReference<LoginByQQ>(login);
        }

        @Override
        public void onCancel() {
            try {
                LoginByQQ login = getLogin();
                if (login == null) {
                    return;
                }

                login.onResultCallback(ErrorCode.CANCEL, null, null);
            } finally {
                detach();
            }
        }

        @Override
        public void onComplete(Object result) {
            try {
                LoginByQQ login = getLogin();
                if (login == null) {
                    return;
                }

                if (result == null || !(result instanceof JSONObject)) {
                    login.onResultCallback(ErrorCode.FAILURE, null, null);
                    return;
                }

                JSONObject json = (JSONObject) result;
                String access_token = null;
                String openid = null;
                // Each field keeps its default when the key is missing or cannot be read, and
                // isValid below turns that into FAILURE: for example a response with access_token
                // and openid but no expires_in keeps expires_time at 0 and fails.
                long expires_time = 0;

                if (json.has("access_token")) {
                    try {
                        access_token = json.getString("access_token");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (json.has("openid")) {
                    try {
                        openid = json.getString("openid");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (json.has("expires_in")) {
                    try {
                        expires_time = json.getLong("expires_in");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                AuthorizeToken token = new AuthorizeToken();
                token.rtype = AuthorizeToken.RTYPE.QQ;
                token.access_token = access_token;
                token.openid = openid;
                token.expires_time = expires_time;

                if (token.isValid()) {
                    login.onResultCallback(ErrorCode.SUCCESS, null, token);
                } else {
                    login.onResultCallback(ErrorCode.FAILURE, null, null);
                }
            } finally {
                detach();
            }
        }

        @Override
        public void onError(UiError e) {
            try {
                LoginByQQ login = getLogin();
                if (login == null) {
                    return;
                }

                // The SDK's error text, when present, replaces the default failure message that
                // onResultCallback would otherwise look up.
                login.onResultCallback(ErrorCode.FAILURE, e == null ? null : e.errorMessage, null);
            } finally {
                detach();
            }
        }

        private void detach() {
            if (mRef == null) {
                return;
            }

            mRef.clear();
            mRef = null;
        }

        /**
         * Returns null once detach has run or the login has been collected.
         */
        private LoginByQQ getLogin() {
            Reference<LoginByQQ> ref = mRef;
            return ref == null ? null : ref.get();
        }
    }

}
