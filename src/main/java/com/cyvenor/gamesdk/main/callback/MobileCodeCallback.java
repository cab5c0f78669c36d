/*
 * Delivers the response to a phone verification code request to a LoginPresenter2 as a posted
 * message holding the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 输入手机号返回验证码回调
 *
 */
public class MobileCodeCallback  extends RequestCallback<MobileCodeResp, LoginPresenter2> {

    public MobileCodeCallback(LoginPresenter2 presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<MobileCodeResp> result) {
        LoginPresenter2 presenter = getView();
        if (presenter == null) {
            return;
        }
        // Code 3 differs from code 4, which the logout reply sends to the same presenter.
        Message msg = presenter.obtainMessage(3);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
