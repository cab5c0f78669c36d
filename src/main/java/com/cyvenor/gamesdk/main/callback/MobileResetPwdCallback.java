/*
 * Delivers the password reset response to a MobileVerifyPresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.main.resp.MobileResetPwdResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 验证手机号返回密码重置回调
 *
 */
public class MobileResetPwdCallback  extends RequestCallback<MobileResetPwdResp, MobileVerifyPresenter> {

    public MobileResetPwdCallback(MobileVerifyPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<MobileResetPwdResp> result) {
        MobileVerifyPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        // Code 2 sets this reply apart from code 1, the verification code reply also sent to
        // MobileVerifyPresenter. Nothing is sent without a presenter.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
