/*
 * Shows the user's coupons for one state. requestMineCoupons raises a loading flag, shows the
 * loading view and starts the network call with a callback that holds this presenter. Replies come
 * back through onHandleMessage, where what 1 goes to handleCoupons. That handler clears the flag
 * first, then passes either an error or the coupon data to the view. Every view call is skipped
 * while getView returns null.
 */
package com.cyvenor.gamesdk.main.presenter;

import android.os.Message;

import com.cyvenor.gamesdk.main.callback.MineCouponsCallback;
import com.cyvenor.gamesdk.main.contract.CouponsView;
import com.cyvenor.gamesdk.main.resp.MineCouponResp;
import com.cyvenor.gamesdk.mvp.BasePresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.net.RequestCallback.Result;
import com.cyvenor.gamesdk.net.api.PresentApi;

/**
 * Requests the user's coupons of one state and turns the result into view calls.
 */
public class CouponPresenter extends BasePresenter<CouponsView> {

    /**
     * True from the start of a request until its reply is handled; refreshLoading copies it into
     * the view.
     */
    private boolean loading = false;

    public CouponPresenter(CouponsView view) {
        super(view);
    }

    private void resetLoadingState() {
        loading = false;
        refreshLoading();
    }

    private void showException(ImgoExceptionInfo exceptionInfo) {
        CouponsView view = getView();
        if (view == null) return;
        view.onExceptionInfo(exceptionInfo);
    }

    private void refreshLoading() {
        CouponsView view = getView();
        if (view == null) return;
        view.toggleLoadingViewVisibility(loading);
    }

    /**
     * 请求我的优惠券，state 为 ImgoMyCouponFragment.AVAILABLE 或 OVERDUE
     */
    public void requestMineCoupons(String unionId, int state) {
        loading = true;
        refreshLoading();
        PresentApi.getInstance().getMineCoupons(unionId, state, new MineCouponsCallback(this));
    }

    /**
     * Loading is cleared before the result is checked, so the indicator hides on success and
     * failure alike. A passing reply whose data is null is reported as -99991 instead of being
     * handed to the view.
     */
    private void handleCoupons(Result<MineCouponResp> result) {
        resetLoadingState();

        ImgoExceptionInfo exception = checkResult(result, false);
        if (null != exception) {
            showException(exception);
        } else {
            CouponsView view = getView();
            if (view == null) return;
            if (null == result.getEntity().data) {
                showException(new ImgoExceptionInfo(-99991));
                return;
            }
            view.onRequestCouponsSuccess(result.getEntity().data);
        }
    }

    @Override
    protected void onHandleMessage(Message message) {
        super.onHandleMessage(message);
        switch (message.what) {
            case 1:
                handleCoupons((Result<MineCouponResp>) message.obj);
                break;
            default:
                break;
        }
    }
}
