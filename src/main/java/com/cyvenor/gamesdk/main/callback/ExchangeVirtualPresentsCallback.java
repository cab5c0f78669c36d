/*
 * Delivers the virtual presents exchange response to a PresentsPresenter as a posted message
 * carrying the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.PresentsPresenter;
import com.cyvenor.gamesdk.main.resp.ExchangeVirtualPresentsResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 虚拟礼品兑换回调
 */
public class ExchangeVirtualPresentsCallback  extends RequestCallback<ExchangeVirtualPresentsResp, PresentsPresenter> {

    public ExchangeVirtualPresentsCallback(PresentsPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<ExchangeVirtualPresentsResp> result) {
        PresentsPresenter presenter = getView();
        if (presenter == null) {
            // A null presenter from getView() means the result is dropped without notice.
            return;
        }

        // Code 2 is the value the presenter receives for this reply.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
