/*
 * Delivers the pay mode response to an ImgoPayPresenter as a posted message holding the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.PayModeResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 支付模式回调
 */
public class PayModeCallback  extends RequestCallback<PayModeResp, ImgoPayPresenter> {

    public PayModeCallback(ImgoPayPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<PayModeResp> result) {
        ImgoPayPresenter presenter = getView();
        if (presenter == null) {
            // Without a presenter, the result is dropped.
            return;
        }

        // Tagged with the presenter's named constant, unlike the bare numbers that the callbacks
        // for other presenters pass.
        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_REQUEST_PAY_MODE);
        msg.obj = result;
        presenter.sendMessage(msg);

    }
}
