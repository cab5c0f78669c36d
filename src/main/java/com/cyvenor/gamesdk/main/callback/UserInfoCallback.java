/*
 * Delivers the user info response to a PhoneBindPresenter as a posted message carrying the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.PhoneBindPresenter;
import com.cyvenor.gamesdk.main.resp.UserInfoResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 取得会员信息 回调
 */
public class UserInfoCallback extends RequestCallback<UserInfoResp, PhoneBindPresenter> {

    public UserInfoCallback(PhoneBindPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<UserInfoResp> result) {
        PhoneBindPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 1 differs from code 2 of the verification code retry reply. Unlike
        // UserInfoBundleCallback, this class sets no message data.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
