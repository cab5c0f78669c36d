/*
 * Binds a phone number to the account and requests the SMS code used for it. Each request raises
 * its own flag, and the loading view shows while either flag is set. The result handlers, reached
 * through onHandleMessage codes 1 and 2, clear both flags and recycle the result in a finally
 * block. A successful bind stores the returned user info in the cache before the view is told.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;

import com.cyvenor.gamesdk.main.contract.BindContract;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.callback.MobileCodeRetryCallback;
import com.cyvenor.gamesdk.main.callback.UserInfoCallback;
import com.cyvenor.gamesdk.main.params.BindAccountParams;
import com.cyvenor.gamesdk.main.params.PayCheckParams;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.mvp.BaseModel;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback;
import com.cyvenor.gamesdk.net.api.PassportApi;

/**
 * Function: 手机绑定
 */
public class PhoneBindPresenter extends ProviderPresenter<BaseModel, BindContract.BindView> {
    /**
     * 是否绑定手机
     */
    private boolean bindingPhone;
    /**
     * 是否取新的SMS
     */
    private boolean smsRequesting;

    public PhoneBindPresenter(BaseModel model, BindContract.BindView view) {
        super(model, view);
    }

    /**
     * 绑定手机或获取验证码结束后重置加载状态
     */
    private void resetLoadingState() {
        // Both flags are cleared whichever request ended.
        bindingPhone = false;
        smsRequesting = false;
        updateLoadingView();
    }

    private void handleException(ImgoExceptionInfo error) {
        BindContract.BindView view = getView();
        if (view == null) {
            return;
        }
        view.onExceptionInfo(error);
    }

    /**
     * resetLoadingState and recycle sit in finally, so the loading view hides even when the view
     * is detached and the method returns early. A success without user data is reported as -99991.
     */
    private void onBindResult(final RequestCallback.Result<UserInfoResp> result) {
        try {
            final ImgoExceptionInfo error = checkResult(result, false);
            if (error != null) {
                handleException(error);
            } else {
                BindContract.BindView view = getView();
                if (view == null) {
                    return;
                }
                if (result.getEntity().data != null) {
                    // The cache is updated before onBindSuccess is called.
                    UserInfoCache.getInstance().saveUserInfo(result.getEntity().data);
                    view.onBindSuccess(result.getEntity().data);
                } else {
                    handleException(new ImgoExceptionInfo(-99991));
                }
            }
        } finally {
            /* 绑定结束 */
            resetLoadingState();
            result.recycle();
        }
    }

    private void updateLoadingView() {
        BindContract.BindView view = getView();
        if (view == null) {
            return;
        }
        // True while a bind or SMS request is pending.
        view.toggleLoadingViewVisibility(bindingPhone || smsRequesting);
    }

    /**
     * Same shape as onBindResult; a success passes no body to the view.
     */
    private void onSmsCodeResult(RequestCallback.Result<MobileCodeResp> result) {
        try {
            final ImgoExceptionInfo error = checkResult(result, false);
            if (error != null) {
                handleException(error);
            } else {
                BindContract.BindView view = getView();
                if (view == null) {
                    return;
                }
                view.onRequestSmsCodeSuccess();
            }
        } finally {

            resetLoadingState();
            result.recycle();
        }
    }

    /**
     * 手机账号绑定
     *
     * @param params 电话号码,验证码
     */
    public void bindPhone(BindAccountParams params) {
        // Invalid input first resets both flags, hiding any loading view, and then reports -99992
        // with no request sent.
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        bindingPhone = true;
        updateLoadingView();
        PassportApi.getInstance().bindAccount(params.phoneNum, params.smsCode, params.password, new UserInfoCallback(this));
    }

    /**
     * 获取手机验证码 （Short Messaging Service="短信接口服务"）
     *
     * @param params 手机
     */
    public void requestSmsCode(PayCheckParams params) {
        // Same handling as bindPhone: flags reset, -99992 reported, no request sent.
        if (!params.isValid()) {
            resetLoadingState();
            handleException(new ImgoExceptionInfo(-99992));
            return;
        }
        smsRequesting = true;
        updateLoadingView();
        PassportApi.getInstance().requestSmsCodeForBind(
                params.mobile, params.type, new MobileCodeRetryCallback(this));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After the base teardown, cancelAll is called on the shared PassportApi instance.
        PassportApi.getInstance().cancelAll();
    }

    @Override
    protected void onHandleMessage(Message msg) {
        // Code 1 is a bind result and 2 an SMS code result; other codes are ignored.
        switch (msg.what) {
            case 1:
                onBindResult((RequestCallback.Result<UserInfoResp>) msg.obj);
                break;
            case 2:
                onSmsCodeResult((RequestCallback.Result<MobileCodeResp>) msg.obj);
                break;
            default:
                break;
        }
    }
}
