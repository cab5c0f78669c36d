/*
 * Delivers the order record response to an OrderRecordPresenter as a posted message holding the
 * Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.OrderRecordPresenter;
import com.cyvenor.gamesdk.main.resp.OrderRecordResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 订单记录回调
 */
public class OrderRecordCallback   extends RequestCallback<OrderRecordResp, OrderRecordPresenter> {

    public OrderRecordCallback(OrderRecordPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<OrderRecordResp> result) {
        OrderRecordPresenter presenter = getView();
        if (presenter == null) {
            // Returns without sending when getView() yields no presenter, so the result is
            // dropped.
            return;
        }

        // Code 1 is the value this presenter receives for the reply.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
