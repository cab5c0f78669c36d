/*
 * Hands the consecutive sign-in days response to a SignInPresenter by posting a message that
 * carries the whole Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.resp.ContinueSignDaysResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 连续签到天数回调
 */
public class ContinueSignDaysCallback extends RequestCallback<ContinueSignDaysResp, com.cyvenor.gamesdk.main.presenter.SignInPresenter> {

    public ContinueSignDaysCallback(com.cyvenor.gamesdk.main.presenter.SignInPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ContinueSignDaysResp> result) {
        com.cyvenor.gamesdk.main.presenter.SignInPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 1 separates this reply from the SignInPresenter's other codes in this package, 3
        // for the presents list and 5 for exchange records. A null presenter drops the result.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
