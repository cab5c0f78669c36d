/*
 * Runs a password reset by phone: a picture check on first creation, an SMS code request, and the
 * reset itself through PassportApi. Each request raises its own flag, and the flags are ORed into
 * one loading indicator. Each reply handler reports an error or a success to the view inside
 * try/finally. The finally block clears every flag and recycles the Result, so both happen even
 * when the view is gone and the handler returns early. onHandleMessage maps what 1, 2 and 3 to the
 * SMS code, reset and email handlers.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.contract.ResetPasswordContract;
import com.cyvenor.gamesdk.main.model.ResetPwdModel;
import com.cyvenor.gamesdk.main.callback.MobileCodeVerifyCallback;
import com.cyvenor.gamesdk.main.callback.MobileResetPwdCallback;
import com.cyvenor.gamesdk.main.params.LoginCheckParams;
import com.cyvenor.gamesdk.main.params.PayCheckParams;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.main.resp.MobileResetPwdResp;
import com.cyvenor.gamesdk.main.resp.SendEmailResp;
import com.cyvenor.gamesdk.mvp.ProviderPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.api.PassportApi;
import com.cyvenor.gamesdk.net.RequestCallback.Result;

public class MobileVerifyPresenter extends ProviderPresenter<ResetPwdModel, ResetPasswordContract.ResetPasswordView> {
    /**
     * Three request flags; refreshLoading shows the loading view while any one of them is true.
     */
    private boolean sendingVerifyMsg;
    private boolean resettingPwd;
    private boolean sendingEmail;

    public MobileVerifyPresenter(ResetPwdModel model, ResetPasswordContract.ResetPasswordView view) {
        super(model, view);
    }

    private void resetLoadingState() {
        sendingVerifyMsg = resettingPwd = sendingEmail = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        ResetPasswordContract.ResetPasswordView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    /**
     * The view hears the outcome first; loading is cleared and the result recycled afterwards in
     * finally, also on the early return when getView is null.
     */
    private void handleVerifyMsg(Result<MobileCodeResp> result) {
        try {
            ImgoExceptionInfo exception = checkResult(result, false);
            if (null != exception) {
                showException(exception);
            } else {
                ResetPasswordContract.ResetPasswordView view = getView();
                if (view == null) return;
                view.onRequestVerifyMsgSuccess();
            }
        } finally {
            resetLoadingState();
            result.recycle();
        }
    }

    private void refreshLoading() {
        ResetPasswordContract.ResetPasswordView view = getView();
        if (view == null) return;
        view.toggleLoadingViewVisibility(sendingVerifyMsg || resettingPwd || sendingEmail);
    }

    private void handleResetPwd(Result<MobileResetPwdResp> result) {
        try {
            ImgoExceptionInfo exception = checkResult(result, false);
            if (null != exception) {
                showException(exception);
            } else {
                ResetPasswordContract.ResetPasswordView view = getView();
                if (view == null) return;
                view.onResetPwdSuccess();
            }
        } finally {
            resetLoadingState();
            result.recycle();
        }
    }

    private void handleSendEmail(Result<SendEmailResp> result) {
        try {
            ImgoExceptionInfo exception = checkResult(result, false);
            if (null != exception) {
                showException(exception);
            } else {
                ResetPasswordContract.ResetPasswordView view = getView();
                if (view == null) return;
                view.sendEmailSuccess();
            }
        } finally {
            resetLoadingState();
            result.recycle();
        }
    }

    /**
     * Invalid params clear any loading state and report -99992 without sending anything. Otherwise
     * sendingVerifyMsg is set before the call, so the indicator is visible while the code is
     * requested. params must not be null, because isValid is called on it directly.
     */
    public void requestSmsCode(PayCheckParams params) {
        if (!params.isValid()) {
            resetLoadingState();
            showException(new ImgoExceptionInfo(-99992));
            return;
        }
        sendingVerifyMsg = true;
        refreshLoading();
        PassportApi.getInstance().requestSmsCodeForReset(params.mobile, params.type, new MobileCodeVerifyCallback(this));

    }
    /**
     * Uses the same gate as requestSmsCode: invalid params clear loading and report -99992, while
     * valid ones raise resettingPwd and send the mobile number, SMS code and new password.
     */
    public void resetPassword(LoginCheckParams params) {
        if (!params.isValid()) {
            resetLoadingState();
            showException(new ImgoExceptionInfo(-99992));
            return;
        }
        resettingPwd = true;
        refreshLoading();
        PassportApi.getInstance().resetPassword(params.mobile, params.smsCode, params.password, new MobileResetPwdCallback(this));
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handleVerifyMsg((Result<MobileCodeResp>) message.obj);
                break;
            case 2:
                handleResetPwd((Result<MobileResetPwdResp>) message.obj);
                break;
            // Case 3 falls through into default, which does nothing further.
            case 3:
                handleSendEmail((Result<SendEmailResp>) message.obj);
            default:
                break;
        }
    }

    /**
     * Compares the typed text with the expected text ignoring case, so an entry of abcd matches
     * ABCD. A null on either side and any mismatch both send the same -99992 error with a fixed
     * message to the view, and a match calls onCheckAccountSuccess. Nothing is sent when there is
     * no view.
     */
    public void checkAccount(String inputTxt, String verifyTxt) {
        ResetPasswordContract.ResetPasswordView view = getView();
        if (view == null) return;
        ImgoExceptionInfo exception;
        if (inputTxt == null || verifyTxt == null) {
            exception = new ImgoExceptionInfo(-99992, "\u9a8c\u8bc1\u7801\u9519\u8bef");
            view.onExceptionInfo(exception);
        } else if (inputTxt.equalsIgnoreCase(verifyTxt)) {
            view.onCheckAccountSuccess();
        } else {
            exception = new ImgoExceptionInfo(-99992, "\u9a8c\u8bc1\u7801\u9519\u8bef");
            view.onExceptionInfo(exception);
        }
    }

    /**
     * The picture check is shown only on a fresh creation, when savedState is null; when
     * restoring, the method returns at once.
     */
    @Override
    public void onCreate(Bundle savedState) {
        if (savedState != null) {
            return;
        }
        ResetPasswordContract.ResetPasswordView view = getView();
        if (view == null) return;
        view.showCheckVerifyPic();
    }
}
