/*
 * Delivers the discount check response to an ImgoPayPresenter as a posted message, attaching a
 * Bundle given at construction so the reply arrives with that context.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Bundle;
import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.DiscountCheckResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 优惠检查回调
 */
public class DiscountCheckCallback  extends RequestCallback<DiscountCheckResp, ImgoPayPresenter> {

    /**
     * Kept from construction and attached to the outgoing message as its data.
     */
    private Bundle extras;

    public DiscountCheckCallback(ImgoPayPresenter presenter,Bundle extras) {
        super(presenter);
        this.extras = extras;
    }

    @Override
    protected void onResult(Result<DiscountCheckResp> result) {
        ImgoPayPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_REQUEST_DISCOUNT_CHECK);
        msg.obj = result;
        // The receiver finds this Bundle in the message's data, next to the Result in obj.
        msg.setData(extras);
        presenter.sendMessage(msg);
    }
}
