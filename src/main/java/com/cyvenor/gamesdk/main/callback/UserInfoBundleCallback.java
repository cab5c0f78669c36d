/*
 * Delivers the user info response to a LoginPresenter under code 1, with the Bundle given at
 * construction set as the message data beside the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 取得会员信息 回调
 */
public class UserInfoBundleCallback extends RequestCallback<UserInfoResp, LoginPresenter> {

    private Bundle extras;

    public UserInfoBundleCallback(LoginPresenter presenter,Bundle extras) {
        super(presenter);
        this.extras = extras;
    }

    @Override
    protected void onResult(Result<UserInfoResp> result) {
        LoginPresenter presenter = getView();
        // With no presenter, neither the result nor the Bundle is sent anywhere.
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        msg.setData(extras);
        presenter.sendMessage(msg);
    }
}
