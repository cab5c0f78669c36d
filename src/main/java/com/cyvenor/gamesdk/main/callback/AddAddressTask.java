/*
 * Forwards the result of an add-address request to the AddressPresenter as a Message, and drops
 * the result if getView() no longer returns a presenter.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.AddAddressResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 添加地址
 */
public class AddAddressTask extends RequestCallback<AddAddressResp, AddressPresenter> {


    public AddAddressTask(AddressPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<AddAddressResp> result) {
        AddressPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // What code 2 lets the presenter tell this result apart from the address list (1) and the
        // address update (3), which reach the same presenter.
        Message msg = presenter.obtainMessage(2);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
