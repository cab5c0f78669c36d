/*
 * Delivers the pay order response to an ImgoPayPresenter, with the Bundle given at construction
 * set as the message data beside the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.PayOrderResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 支付订单 回调
 */
public class PayOrderCallback extends RequestCallback<PayOrderResp, ImgoPayPresenter> {

    private Bundle extras;

    public PayOrderCallback(ImgoPayPresenter presenter,Bundle extras) {
        super(presenter);
        this.extras = extras;
    }

    @Override
    protected void onResult(Result<PayOrderResp> result) {
        ImgoPayPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // PayOrderSecondCallback sends the same response type under the wx constant, so this ali
        // constant is all that marks which order the reply belongs to.
        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_CREATE_ALI_PAY_ORDER);
        msg.obj = result;
        msg.setData(extras);
        presenter.sendMessage(msg);
    }
}
