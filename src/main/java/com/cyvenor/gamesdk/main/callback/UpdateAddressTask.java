/*
 * Forwards the result of an update-address request to the AddressPresenter, and skips it if
 * getView() returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.main.resp.UpdateAddressResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 更新地址
 */
public class UpdateAddressTask extends RequestCallback<UpdateAddressResp, AddressPresenter> {


    public UpdateAddressTask(AddressPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<UpdateAddressResp> result) {
        AddressPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // What code 3 sets this apart from the address list (1) and add-address (2) results on the
        // same presenter.
        Message msg = presenter.obtainMessage(3);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
