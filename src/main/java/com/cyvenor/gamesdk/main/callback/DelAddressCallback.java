/*
 * Delivers the delete address response to an AddressPresenter by posting a message whose obj is
 * the Result.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.DelAddressResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 删除地址 回调
 */
public class DelAddressCallback extends RequestCallback<DelAddressResp, AddressPresenter> {

    public DelAddressCallback(AddressPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<DelAddressResp> result) {
        AddressPresenter presenter = getView();
        if (presenter == null) {
            return;
        }

        // Code 4 keeps this reply apart from code 5, which the entity presents exchange reply
        // sends to the same presenter.
        Message msg = presenter.obtainMessage(4);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
