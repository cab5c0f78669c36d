/*
 * Receives the outcome of a third-party app login and logs the error code and message. It then
 * packs the code, message and token into a ThirdPartyLoginResult and posts it to LoginPresenter2
 * with what code 2. The presenter is held only weakly, so this callback does not keep it alive.
 * Once the presenter has been collected, the outcome is logged and then discarded.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.thirdparty.AuthorizeToken;
import com.cyvenor.gamesdk.thirdparty.ThirdPartyAppLogin;
import com.cyvenor.gamesdk.util.LogUtil;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public final class ThirdPartyLoginCallback implements ThirdPartyAppLogin.OnResultCallback {

    /**
     * WeakReference, so get() returns null after the presenter is garbage-collected.
     */
    private Reference<LoginPresenter2> presenterRef;

    public ThirdPartyLoginCallback(LoginPresenter2 presenter) {
        this.presenterRef = new WeakReference<>(presenter);
    }

    @Override
    public void onResult(int errorCode, String errorMessage, AuthorizeToken authorizeToken) {
        LogUtil.e("ReqCallbackThirdParty", "ThirdPartyLoginCallback_onResult");
        // ErrorCode.toString turns the numeric code into a readable label for the log.
        LogUtil.e("ReqCallbackThirdParty", "ErrorCode(" + ThirdPartyAppLogin.ErrorCode.toString(errorCode) + ")");
        LogUtil.e("ReqCallbackThirdParty", "ErrorMessage(" + errorMessage + ")");


        // presenter 为空直接返回
        LoginPresenter2 mgLoginPresenter = (null == presenterRef ? null : presenterRef.get());
        if (null == mgLoginPresenter) {
            return;
        }

        ThirdPartyLoginResult result = new ThirdPartyLoginResult();
        result.errorCode = errorCode;
        result.errorMessage = errorMessage;
        result.authorizeToken = authorizeToken;

        // What code 2 keeps this result apart from the user-info result, which UserInfoTask posts
        // to the same presenter type with what code 1.
        Message msg = mgLoginPresenter.obtainMessage(2);
        msg.obj = result;
        mgLoginPresenter.sendMessage(msg);
    }

    /**
     * The fields are private, so only the enclosing callback can fill them in. Other code reads
     * them only through the getters.
     */
    public static final class ThirdPartyLoginResult {

        private int errorCode;
        private String errorMessage;
        private AuthorizeToken authorizeToken;


        public int getErrorCode() {
            return errorCode;
        }


        public String getErrorMessage() {
            return errorMessage;
        }

        public AuthorizeToken getAuthorizeToken() {
            return authorizeToken;
        }
    }


}
