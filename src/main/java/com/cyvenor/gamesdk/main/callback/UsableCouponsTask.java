/*
 * Hands the result of a usable-coupons request to the ImgoPayPresenter, and drops it if getView()
 * returns null.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.main.resp.UsableCouponsResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 可用优惠券
 */
public class UsableCouponsTask extends RequestCallback<UsableCouponsResp, ImgoPayPresenter> {


    public UsableCouponsTask(ImgoPayPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<UsableCouponsResp> result) {
        ImgoPayPresenter presenter = getView();
        if (null == presenter) {
            return;
        }
        // The named constant ties this message to the presenter's own handler case, so the code
        // lives in one place.
        Message msg = presenter.obtainMessage(ImgoPayPresenter.HANDLE_MSG_REQUEST_USABLE_COUPONS);
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
