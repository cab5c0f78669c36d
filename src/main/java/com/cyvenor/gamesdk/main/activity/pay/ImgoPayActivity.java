/*
 * Hosts the payment flow as a dialog screen that shows one ImgoPayFragmentBase in the
 * ff_pay_containerFrame container. pay() starts it with an ImgoPaymentInfo extra, and
 * onInitializeData wraps that info in a PaymentState and creates the ImgoPayPresenter. The
 * presenter then drives the flow by calling back through the PayContract.PayView methods. Those
 * callbacks swap the hosted fragment (payment form or WeChat H5 router), toggle the loading frame,
 * finish the screen, or forward request results to the current fragment when it implements the
 * matching callback interface.
 */
package com.cyvenor.gamesdk.main.activity.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.cyvenor.android.ui.KeyboardUtils;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoPayFragmentBase;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoPayFragmentV2;
import com.cyvenor.gamesdk.main.fragment.pay.ImgoWxH5PayRouterFragment;
import com.cyvenor.gamesdk.main.model.PaymentState;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoLoadingFrame;

import java.util.ArrayList;
import java.util.List;

public class ImgoPayActivity extends BaseDialogActivity implements PayContract.PayView {

    // 支付流程开关（默认新版）
    private static final boolean FLAG_PAYMENT_V2 = true;

    /**
     * The same key names both the intent extra and the fragment argument.
     */
    private static final String KEY_PAYMENT_INFO = "payment_info"; // 付款信息

    private ImgoLoadingFrame mLoadingFrame;

    private ImgoPayPresenter mPayPresenter;

    @Override
    public void showPay(ImgoPaymentInfo mPaymentInfo) {
        // Skips the swap when a payment form is already shown, so repeated calls do not rebuild
        // it.
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        if (mFragment != null && mFragment instanceof ImgoPayFragmentV2) {
            return;
        }

        ImgoPayFragmentV2 mPayFragment = new ImgoPayFragmentV2();
        Bundle mBundle = new Bundle();
        mBundle.putParcelable(KEY_PAYMENT_INFO, mPaymentInfo); // 支付信息
        mPayFragment.setArguments(mBundle);
        // No back-stack entry is added, so Back has no fragment transaction to pop.
        replaceFragment(mPayFragment, "ImgoPayFragmentV2", false);
    }

    @Override
    public void showWxH5PayRouter(PayOrderInfo mPayOrderInfo) {
        // Same guard as in showPay: a router already on screen is kept.
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        if (mFragment != null && mFragment instanceof ImgoWxH5PayRouterFragment) {
            return;
        }

        ImgoWxH5PayRouterFragment mRouterFragment = new ImgoWxH5PayRouterFragment();
        Bundle mBundle = new Bundle();
        mBundle.putSerializable("wx_pay_order_info", mPayOrderInfo); // 订单信息
        mRouterFragment.setArguments(mBundle);
        replaceFragment(mRouterFragment, "ImgoWxH5PayRouterFragme", false);
    }

    /**
     * The hosted fragment gets the error to show in its own way. With no fragment, the error falls
     * back to a short toast, and a null info is ignored.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo mExceptionInfo) {
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        if (mFragment != null) {
            mFragment.onExceptionInfo(mExceptionInfo);
        } else {
            if (mExceptionInfo != null) {
                ToastUtil.showToastShort(mExceptionInfo.getMessage());
            }
        }
    }

    @Override
    public void onAliPaySuccess() {
        // Guarded so that a repeated success callback does not call finish on a screen that is
        // already closing.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * 打开支付界面
     *
     * @param context
     * @param data
     */
    public static boolean pay(Context context, ImgoPaymentInfo data) {
        // Returns false without starting anything when either input is null. True only means the
        // start was requested.
        if (context == null || data == null) {
            return false;
        }
        Intent intent = new Intent(context, ImgoPayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 非Activity的Context需要新的任务栈
        }
        intent.putExtra(KEY_PAYMENT_INFO, data);
        context.startActivity(intent);
        return true;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_pay";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The state is created even without an intent, and the presenter then gets it with no
        // payment info.
        PaymentState mPaymentState = new PaymentState();
        ImgoPaymentInfo mPaymentInfo;
        if (getIntent() != null) {
            mPaymentInfo = getIntent().getParcelableExtra(KEY_PAYMENT_INFO);
            mPaymentState.setPaymentInfo(mPaymentInfo);
        }
        // The presenter receives this activity as its PayView, and onDestroy below releases it.
        mPayPresenter = new ImgoPayPresenter(mPaymentState, this);
        mPayPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mLoadingFrame = findViewByName("ilf_pay_loadingFrame");
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden after finish is requested, and only while the focused view still
        // has a window token.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            KeyboardUtils.hideSoftInput(getApplicationContext(), getCurrentFocus());
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPayPresenter != null) {
            mPayPresenter.onDestroy();
        }
    }

    @Override
    public void onBackPressed() {
        // Any fragment other than the WeChat H5 router, or no fragment at all, gets the default
        // Back handling. For the router, Back does nothing.
        ImgoPayFragmentBase fragmentBase = getCurrentFragment();
        if (fragmentBase != null) {
            if (fragmentBase instanceof ImgoWxH5PayRouterFragment) {
                // 跳转微信前不让用户点击“返回”按钮
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void finishActivity() {
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    public ImgoPayPresenter getPresenter() {
        return mPayPresenter;
    }

    @Override
    public Activity hostActivity() {
        return this;
    }

    @Override
    public void toggleLoadingViewVisibility(boolean isShowLoading) {
        // A toggle that arrives before onInitializeUI has found the frame does nothing.
        if (null == mLoadingFrame) {
            return;
        }
        // GONE rather than INVISIBLE, so the hidden frame takes no layout space.
        int visibility = isShowLoading ? View.VISIBLE : View.GONE;
        mLoadingFrame.setVisibility(visibility);
    }

    @Override
    public void onRequestPayModeListSuccess(List<PayModeInfo> data) {
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        // The result is dropped when the current fragment does not implement PayDataCallback.
        if (mFragment != null && mFragment instanceof PayContract.PayDataCallback) {
            PayContract.PayDataCallback iPayDataCallback = (PayContract.PayDataCallback) mFragment;
            iPayDataCallback.onRequestPayModeListSuccess(data);
        }
    }

    @Override
    public void onRequestDiscountSuccess(DiscountCheckInfo data) {
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        if (mFragment != null && mFragment instanceof PayContract.PayDataCallback) {
            PayContract.PayDataCallback iPayDataCallback = (PayContract.PayDataCallback) mFragment;
            iPayDataCallback.onRequestDiscountSuccess(data);
        }

    }

    @Override
    public void onQuerySuccess() {
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        // Query results go through the separate PayQueryCallback interface, and other fragments
        // never see them.
        if (mFragment != null && mFragment instanceof PayContract.PayQueryCallback) {
            PayContract.PayQueryCallback iPayQueryCallback = (PayContract.PayQueryCallback) mFragment;
            iPayQueryCallback.onQuerySuccess();
        }
    }

    @Override
    public void onRequestCouponsSuccess(ArrayList<CouponsEntity> data) {
        ImgoPayFragmentBase mFragment = getCurrentFragment();
        if (mFragment != null && mFragment instanceof PayContract.PayDataCallback) {
            PayContract.PayDataCallback iPayDataCallback = (PayContract.PayDataCallback) mFragment;
            iPayDataCallback.onRequestCouponsSuccess(data);
        }
    }

    /**
     * Returns whatever fragment sits in the container, or null when there is none or it is not an
     * ImgoPayFragmentBase. Every caller treats null as "no fragment".
     */
    private ImgoPayFragmentBase getCurrentFragment() {
        FragmentManager mFragmentManager = getSupportFragmentManager();
        if (mFragmentManager == null) {
            return null;
        }
        Fragment mFragment = mFragmentManager.findFragmentById(ResourceIds.getIdId("ff_pay_containerFrame"));
        if (mFragment != null && mFragment instanceof ImgoPayFragmentBase) {
            return (ImgoPayFragmentBase) mFragment;
        } else {
            return null;
        }
    }

    private void replaceFragment(ImgoPayFragmentBase mFragment, String tag, boolean isAddBackStack) {
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.replace(ResourceIds.getIdId("ff_pay_containerFrame"), mFragment, tag);
        if (isAddBackStack) {
            mFragmentTransaction.addToBackStack(null);
        }
        // commitAllowingStateLoss lets the swap run even after the state was saved, for example
        // when a presenter callback arrives while the screen is in the background. The cost is
        // that the change can be lost if the activity is recreated.
        mFragmentTransaction.commitAllowingStateLoss();
    }
}
