/*
 * Hands the coupon list result to CouponPresenter as message 1. The presenter then handles it
 * through its own obtainMessage and sendMessage rather than on the calling thread.
 */
package com.cyvenor.gamesdk.main.callback;

import android.os.Message;

import com.cyvenor.gamesdk.main.presenter.CouponPresenter;
import com.cyvenor.gamesdk.main.resp.MineCouponResp;
import com.cyvenor.gamesdk.net.RequestCallback;

/**
 * 我的优惠券回调
 */
public class MineCouponsCallback extends RequestCallback<MineCouponResp, CouponPresenter> {

    public MineCouponsCallback(CouponPresenter presenter) {
        super(presenter);
    }

    @Override
    protected void onResult(Result<MineCouponResp> result) {
        // getView can return null once the presenter is gone. The result is then dropped, not
        // delivered.
        CouponPresenter presenter = getView();
        if (presenter == null) {
            return;
        }
        // Code 1 is the only one CouponPresenter handles.
        Message msg = presenter.obtainMessage(1);
        // The whole Result travels in obj, so the handler must cast it back to
        // Result<MineCouponResp>.
        msg.obj = result;
        presenter.sendMessage(msg);
    }
}
