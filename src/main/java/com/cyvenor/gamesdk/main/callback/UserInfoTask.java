/*
 * Posts the result of a user-info request to LoginPresenter2 as a Message with what code 1,
 * together with a caller-supplied Bundle.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 用户信息
 */
public class UserInfoTask extends RequestCallback<UserInfoResp, LoginPresenter2> {

    /**
     * A public, mutable field. Its value is read when onResult runs, not when the task is created.
     */
    public Bundle bundle;

    public UserInfoTask(LoginPresenter2 presenter,Bundle bundle) {
        super(presenter);
        this.bundle=bundle;
    }

    @Override
    protected void onResult(Result<UserInfoResp> result) {
        LoginPresenter2 presenter = getView();

        if (null == presenter) {
            return;
        }
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        // Sends the Bundle as the message data so the handler has the caller's context next to the
        // Result<UserInfoResp>.
        msg.setData(bundle);
        presenter.sendMessage(msg);
    }
}
