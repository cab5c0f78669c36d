/*
 * Passes the user-integral result to SignInPresenter as message 4, through the presenter's
 * obtainMessage and sendMessage.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.main.resp.UserCoinLiteResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 福利页的用户积分
 */
public class UserCoinTask extends RequestCallback<UserCoinLiteResp, SignInPresenter> {

    public UserCoinTask(SignInPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<UserCoinLiteResp> result) {
        // Null when the presenter has been released. The result is then dropped.
        SignInPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // what = 4 is SignInPresenter's user coin result.
        Message msg = presenter.obtainMessage(4);
        // The handler for message 4 must cast obj back to Result<UserCoinLiteResp>.
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
