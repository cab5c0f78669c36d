/*
 * Delivers the exchange record response to a SignInPresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeRecordResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 兑换记录回调
 */
public class ExchangeRecordCallback extends RequestCallback<ExchangeRecordResp, SignInPresenter> {

    public ExchangeRecordCallback(SignInPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ExchangeRecordResp> result) {
        SignInPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 5 sits beside codes 1 and 3, which the sign days and presents list replies send to
        // the same presenter.
        Message msg = presenter.obtainMessage(5);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
