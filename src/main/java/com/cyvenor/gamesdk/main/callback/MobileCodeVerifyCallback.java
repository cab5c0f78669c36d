/*
 * Delivers a verification code response to a MobileVerifyPresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 验证手机号返回验证码回调
 *
 */
public class MobileCodeVerifyCallback  extends RequestCallback<MobileCodeResp, MobileVerifyPresenter> {

    public MobileCodeVerifyCallback(MobileVerifyPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<MobileCodeResp> result) {
        MobileVerifyPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        // Code 1 differs from code 2 of the password reset reply to the same presenter. A null
        // presenter drops the result.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
