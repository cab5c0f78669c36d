/*
 * Passes the result of an address-list request to the AddressPresenter as a Message, and drops it
 * if getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.AddressResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 地址列表
 */
public class AddressTask extends RequestCallback<AddressResp, AddressPresenter> {


    public AddressTask(AddressPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<AddressResp> result) {
        AddressPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // What code 1 marks the list result, apart from add (2) and update (3) on the same
        // presenter.
        Message msg = presenter.obtainMessage(1);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
