/*
 * Delivers a pay order response to an ImgoPayPresenter, with the Bundle given at construction set
 * as the message data beside the Result.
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
public class PayOrderSecondCallback extends RequestCallback<PayOrderResp, ImgoPayPresenter> {

    private Bundle extras;

    public PayOrderSecondCallback(ImgoPayPresenter presenter,Bundle extras) {
        super(presenter);
        this.extras = extras;
    }

    @Override
    protected void onResult(Result<PayOrderResp> result) {
        ImgoPayPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // PayOrderCallback sends the same response type under the ali constant, so this wx
        // constant alone separates the two replies for the presenter.
        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_CREATE_WX_PAY_ORDER);
        msg.obj = result;
        msg.setData(extras);
        presenter.sendMessage(msg);
    }
}
