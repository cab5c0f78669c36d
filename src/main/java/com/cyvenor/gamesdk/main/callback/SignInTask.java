/*
 * Routes the result of a sign-in request to the SignInPresenter as a Message, and drops it if
 * getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.main.resp.SignInResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 签到
 */
public class SignInTask extends RequestCallback<SignInResp, SignInPresenter> {


    public SignInTask(SignInPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<SignInResp> result) {
        SignInPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // The SignInPresenter's handler must map what code 2 to a Result<SignInResp> in msg.obj.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
