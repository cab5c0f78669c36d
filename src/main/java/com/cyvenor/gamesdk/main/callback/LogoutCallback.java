/*
 * Delivers the logout response to a LoginPresenter2 as a posted message, with the Bundle given at
 * construction set as its data.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.resp.LogoutResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 退出登录回调
 *
 */
public class LogoutCallback  extends RequestCallback<LogoutResp, LoginPresenter2> {

    private Bundle extras;

    public LogoutCallback(LoginPresenter2 presenter,Bundle extras) {
        super(presenter);
        this.extras = extras;
    }

    @Override
    protected void onResult(Result<LogoutResp> result) {
        // Logged before the presenter check, so the result shows in the log even when it is then
        // dropped for lack of a presenter.
        Log.d("LogoutCallback","result "+result);
        LoginPresenter2 presenter = getView();
        if (presenter == null) {
            return;
        }
        Log.d("LogoutCallback","presenter "+presenter);
        // Code 4 differs from code 3, which the mobile code reply sends to the same presenter.
        Message msg = presenter.obtainMessage(4);
        msg.obj = result;
        msg.setData(extras);
        presenter.sendMessage(msg);
    }
}
