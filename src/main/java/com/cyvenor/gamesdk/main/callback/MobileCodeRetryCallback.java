/*
 * Delivers a verification code response to a PhoneBindPresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.PhoneBindPresenter;
import com.cyvenor.gamesdk.main.resp.MobileCodeResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 获取手机验证码回调
 *
 */
public class MobileCodeRetryCallback  extends RequestCallback<MobileCodeResp, PhoneBindPresenter> {

    public MobileCodeRetryCallback(PhoneBindPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<MobileCodeResp> result) {
        PhoneBindPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        // Code 2 differs from code 1 of the user info reply on PhoneBindPresenter. With no
        // presenter, no message is sent.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
