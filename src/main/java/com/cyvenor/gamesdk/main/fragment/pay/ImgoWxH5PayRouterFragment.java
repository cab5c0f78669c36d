/*
 * Runs the WeChat H5 payment hand-off and then checks whether the payment went through. At data
 * setup it reads the order from the fragment arguments and, if the order has a URL, opens the web
 * container that loads the WeChat payment page. When a result with request code 10 comes back, it
 * asks the host presenter to query the order. A successful query closes the host pay activity. A
 * query error shows a dialog that either retries the query or cancels the payment.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.activity.pay.ImgoPayActivity;
import com.cyvenor.gamesdk.main.activity.pay.PayWebContainerActivity;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.params.PayQueryParams;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

public class ImgoWxH5PayRouterFragment extends ImgoPayFragmentBase implements PayContract.PayQueryCallback {

    public static final String TAG = "ImgoWxH5PayRouterFragme";

    /**
     * Only activity results carrying this code start a payment query. Any other code is ignored.
     */
    private static final int REQUEST_CODE_OPEN_WX = 10;

    private ImgoGameSDKBar mBar;

    /**
     * Set once in onInitializeData. While it is null, queryPayResult does nothing.
     */
    private PayOrderInfo mPayOrderInfo;

    /**
     * Returns without doing anything if there is no host presenter or no order. The outcome
     * arrives later through onQuerySuccess or onExceptionInfo.
     */
    private void queryPayResult() {
        ImgoPayPresenter payPresenter = getHostPresenter();
        if (payPresenter == null) {
            return;
        }
        if (mPayOrderInfo == null) {
            return;
        }
        PayQueryParams params = new PayQueryParams();
        params.orderId = mPayOrderInfo.orderId;
        payPresenter.queryWxH5PayResult(params);
    }

    /**
     * Retry calls queryPayResult again. If that query also fails, onExceptionInfo shows this
     * dialog again, so the user repeats until success or cancel.
     */
    private void showUnReadResultDialog() {
        final ImgoCommonDialog dialog = new ImgoCommonDialog(getActivity());
        dialog.setTitle("提示");
        dialog.setContent("未查询到充值结果,是否再次查询？");
        // Not cancelable, so the user must choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.setLeftButton(ResourceIds.getStringId("imgo_game_sdk_pay_center_query_cancel"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInterfaceHelper.dismiss(dialog);
                        // The cancel event is sent before the activity finishes.
                        SdkEventProxy.getInstance().notifyPayCancel();
                        callActivityFinish();
                    }
                });
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_pay_center_query_again"),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UserInterfaceHelper.dismiss(dialog);
                        queryPayResult();
                    }
                });
        // The dialog is not shown while the activity is already finishing.
        if (!getActivity().isFinishing()) {
            dialog.show();
        }
    }

    private void callActivityFinish() {
        FragmentActivity activity = getActivity();
        // Only finishes when the host is an ImgoPayActivity. Any other host activity is left open.
        if (activity != null && activity instanceof ImgoPayActivity) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_pay_router";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult...");
        if (requestCode == REQUEST_CODE_OPEN_WX) {
            queryPayResult();
        }
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        if (getArguments() != null) {
            mPayOrderInfo = (PayOrderInfo) getArguments().getSerializable("wx_pay_order_info");
            if (mPayOrderInfo != null && !TextUtils.isEmpty(mPayOrderInfo.url)) {
                // Nothing is launched when the order is missing or its URL is empty. In that case
                // the user sees only the title bar.
                PayWebContainerActivity.startLoadWeChatPay(this, mPayOrderInfo.url);
            }
        }
    }

    @Override
    protected void onInitializeUI(View contentView, Bundle savedInstanceState) {
        mBar = (ImgoGameSDKBar) findViewByName("igsb_pay_titleBar");
        mBar.setTitle("微信支付跳转");
        // With back and close both hidden, this screen is left only through a query outcome or the
        // dialog buttons.
        mBar.setComponentVisible(ImgoGameSDKBar.ComponentID.BACK, false);
        mBar.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, false);
    }

    @Override
    public void onQuerySuccess() {
        callActivityFinish();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        // The base handling runs first, and then the retry-or-cancel dialog is shown.
        super.onExceptionInfo(exceptionInfo);
        showUnReadResultDialog();
    }
}
