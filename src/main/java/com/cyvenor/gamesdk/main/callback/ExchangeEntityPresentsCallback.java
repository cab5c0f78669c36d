/*
 * Delivers the entity presents exchange response to an AddressPresenter as a posted message
 * holding the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeEntityPresentsResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 实物礼品兑换回调
 */
public class ExchangeEntityPresentsCallback extends RequestCallback<ExchangeEntityPresentsResp, AddressPresenter> {

    public ExchangeEntityPresentsCallback(AddressPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ExchangeEntityPresentsResp> result) {
        AddressPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 5 sets this reply apart from code 4, the delete address reply that also goes to
        // AddressPresenter. With no presenter, no message is sent.
        Message msg = presenter.obtainMessage(5);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
