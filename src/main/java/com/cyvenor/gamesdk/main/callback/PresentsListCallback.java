/*
 * Delivers the presents list response to a SignInPresenter as a posted message carrying the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.main.resp.PresentsListResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 礼品列表回调
 */
public class PresentsListCallback extends RequestCallback<PresentsListResp, SignInPresenter> {

    public PresentsListCallback(SignInPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<PresentsListResp> result) {
        SignInPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 3 sits between code 1 of the sign days reply and code 5 of the exchange record
        // reply on the same presenter.
        Message msg = presenter.obtainMessage(3);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
