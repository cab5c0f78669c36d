/*
 * Payment screen that shows the account, product name and prices from the "payment_info" argument,
 * loads the pay-mode list and starts an order when a mode is clicked. onInitializeUI reads the
 * argument into mImgoPaymentInfo, fills the labels and installs the click handlers.
 * onInitializeData asks the host presenter for pay modes, and onRequestPayModeListSuccess puts
 * them into the mode view. A coupon chosen in ImgoOnPayCouponsActivity comes back through
 * onActivityResult into mSelectedCoupon. A mode click then passes mImgoPaymentInfo through
 * useCoupon, copies the result into OrderParams and CostLimitParams, and hands both to the
 * presenter's costLimitCheck.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.pay.ImgoOnPayCouponsActivity;
import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.params.CostLimitParams;
import com.cyvenor.gamesdk.main.params.OrderParams;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.thirdparty.pay.PayModeUI;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 支付界面
 */

public class ImgoPayFragment extends ImgoPayFragmentBase implements PayContract.PayDataCallback {
    public static final String TAG = "ImgoPayFragment";
    private ImgoGameSDKBar mBackBar;

    private TextView mCurrentAccountTv;
    private TextView mProductNameTv;
    private TextView mTotalPriceTv;
    private PayModeUI.ImgoPayModeView mPayModeView;
    private TextView mRealPriceTv;

    private ArrayList<CouponsEntity> mCouponsEntities;
    /**
     * Set only in onInitializeUI from the "payment_info" argument; while it is null, actualAmount
     * returns early and mode clicks place no order.
     */
    private ImgoPaymentInfo mImgoPaymentInfo;
    /**
     * Written only by onActivityResult and read by useCoupon, so the coupon shown in the real
     * price is the one that goes into the order.
     */
    private CouponsEntity mSelectedCoupon; // 选择的优惠券

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_pay";
    }

    /**
     * Receives the coupon picker's result, keeps the coupon for the next order and recomputes the
     * real-price label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is the coupon picker. A cancelled pick, missing data or a missing extra
        // leaves any earlier selection in place.
        if (requestCode == ImgoOnPayCouponsActivity.REQUEST_CODE &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            CouponsEntity couponsEntity = data.getParcelableExtra(ImgoOnPayCouponsActivity.KEY_SELECTED_COUPONS);
            if (couponsEntity == null)
                return;
            // Stored before the price update so that a later mode click applies the same coupon
            // through useCoupon.
            mSelectedCoupon = couponsEntity;
            actualAmount(couponsEntity);
        }
    }

    // 实际支付金额 = 实付 - 优惠
    private  synchronized  void actualAmount(CouponsEntity couponsEntity) {
        // Skips the update when the views or the payment info are not ready yet, for example when
        // no "payment_info" argument was given.
        if (couponsEntity == null || mRealPriceTv == null || mImgoPaymentInfo == null)
            return;
        int couponAmount = couponsEntity.getAmountRemit();
        // Example: payable 1000 and amountRemit 300 give 700, which is formatted and shown with a
        // 元 suffix. A remit larger than payable gives a negative amount, which is formatted as it
        // is.
        int actualAmount = mImgoPaymentInfo.getPayable() - couponAmount;
        String realPrice = StringUtils.convertFenToYuanAnd2Decimal(actualAmount) + "元";
        mRealPriceTv.setText(realPrice);
    }

    /**
     * Clearing the field after destroy makes the null check in onRequestPayModeListSuccess skip a
     * mode list that arrives later.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPayModeView != null) {
            mPayModeView.destroy();
            mPayModeView = null;
        }
    }

    /**
     * Shows the error as a short toast; the base class version does nothing, and a null exception
     * shows nothing.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        super.onExceptionInfo(exceptionInfo);
        if (exceptionInfo != null) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    /**
     * Requests pay modes through the host activity's presenter. With no presenter (host is not a
     * PayView) or no network, nothing is requested and the mode list stays empty.
     */
    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        ImgoPayPresenter imgoPayPresenter = getHostPresenter();
        if (null == imgoPayPresenter) {
            return;
        }

        // 检查网络
        if (!checkNetwork()) {
            // 没有网络，不能支付，请检查网络连接
            return;
        }

        // 拉取支付方式
        imgoPayPresenter.requestPayModeList();

        if (null != mImgoPaymentInfo) {
            mImgoPaymentInfo.getPayable();
        }
    }

    /**
     * Binds the views by resource name, fills the labels from the arguments and installs the close
     * and mode-click handlers; the mode-click handler is where each order starts.
     */
    @Override
    protected void onInitializeUI(View fragmentView, Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_pay_titleBar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_pay_center_title"));
        // Only the close button is shown. Closing reports a pay cancel through SdkEventProxy and
        // finishes the host activity.
        mBackBar.setComponentVisible(ImgoGameSDKBar.ComponentID.BACK, false);
        mBackBar.setComponentVisible(ImgoGameSDKBar.ComponentID.CLOSE, true);
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int componentId) {
                if (componentId == ImgoGameSDKBar.ComponentID.CLOSE) {
                    SdkEventProxy.getInstance().notifyPayCancel();
                    getActivity().finish();
                }
            }
        });

        // 当前账号
        mCurrentAccountTv = (TextView) findViewByName("tv_pay_currentAccount");

        // 商品名称
        mProductNameTv = (TextView) findViewByName("tv_pay_produceName");

        // 总价
        mTotalPriceTv = (TextView) findViewByName("tv_pay_totalPrice");

        // 支付方式
        mPayModeView = (PayModeUI.ImgoPayModeView) findViewByName("ipml_pay_payModeList");

        // 真正需要支付的
        mRealPriceTv = (TextView) findViewByName("tv_pay_realPrice");

        // Without arguments or payment_info, the labels keep their layout values and
        // mImgoPaymentInfo stays null.
        if( getArguments() != null ) {
            mImgoPaymentInfo = getArguments().getParcelable("payment_info");
            if (mImgoPaymentInfo != null) {
                // The real price starts from amount while the total shows payable; a coupon pick
                // later replaces the real price with payable minus remit.
                mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getAmount()) + "元");
                mProductNameTv.setText(mImgoPaymentInfo.getProductName());
                mTotalPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable()) + "元");
                // An account that is null or empty in the payment info falls back to the account
                // cached in UserInfoCache.
                String loginAccount = TextUtils.isEmpty(mImgoPaymentInfo.getLoginAccount()) ? UserInfoCache.getInstance().getLoginAccount() : mImgoPaymentInfo.getLoginAccount();
                mCurrentAccountTv.setText(String.format("当前账号：%s", loginAccount));
            }
        }

        // 支付方式
        mPayModeView.setOnModeClickedListener(new PayModeUI.OnModeClickedListener() {
            // Every click builds a new order. tag identifies the clicked mode and is passed
            // unchanged to costLimitCheck.
            @Override
            public void onClicked(String tag) {
                ImgoPayPresenter imgoPayPresenter = getHostPresenter();
                if (imgoPayPresenter == null)
                    return;

                // 没有用户信息支付
                if (mImgoPaymentInfo == null) {
                    return;
                }

                // 没有登录支付
                if (!UserInfoCache.getInstance().isLoggedIn()) {
                    Log.e(TAG, "未登录无法创建订单");
                    return;
                }

                String uuid = UserInfoCache.getInstance().getUuid();

                OrderParams orderParams = new OrderParams();
                // The order fields come from useCoupon's result rather than from mImgoPaymentInfo,
                // so a selected coupon changes amount and couponId here.
                ImgoPaymentInfo imgoPaymentInfo = useCoupon(mImgoPaymentInfo);
                // unionId falls back to the cached value when the payment info has none, the same
                // rule used for the account label.
                orderParams.unionId = TextUtils.isEmpty(imgoPaymentInfo.getUnionId()) ? UserInfoCache.getInstance().getUnionId() : imgoPaymentInfo.getUnionId();
                orderParams.loginAccount = imgoPaymentInfo.getLoginAccount();
                orderParams.nickname = imgoPaymentInfo.getNickname();
                orderParams.serverId = imgoPaymentInfo.getServerId();
                orderParams.serverName = imgoPaymentInfo.getServerName();
                orderParams.productId = imgoPaymentInfo.getProductId();
                orderParams.productName = imgoPaymentInfo.getProductName();
                orderParams.ext = imgoPaymentInfo.getExt();
                orderParams.couponId = imgoPaymentInfo.getCouponId();
                // payable and amount can differ: with a 300 remit on payable 1000, payable stays
                // 1000 and amount is 700.
                orderParams.payable = imgoPaymentInfo.getPayable();
                orderParams.amount = imgoPaymentInfo.getAmount();
                orderParams.uuid = uuid;
                orderParams.roleId = imgoPaymentInfo.getRoleId();
                orderParams.roleName = imgoPaymentInfo.getRoleName();
                orderParams.roleLevel = imgoPaymentInfo.getRoleLevel();
                orderParams.roleVipLevel = imgoPaymentInfo.getRoleVIPLevel();
                orderParams.roleGuildName = imgoPaymentInfo.getRoleGuildName();
                orderParams.roleBalance = imgoPaymentInfo.getRoleBalance();
                orderParams.roleBattlePower = imgoPaymentInfo.getRoleBattlePower();

                // The limit check carries only the uuid and the amount after the coupon, not
                // payable.
                CostLimitParams costLimitParams = new CostLimitParams();
                costLimitParams.uuid = uuid;
                costLimitParams.amount = imgoPaymentInfo.getAmount();

                // orderParams goes to the presenter together with the limit check; this fragment
                // does not submit it on its own.
                imgoPayPresenter.costLimitCheck(tag, costLimitParams, orderParams);
            }
        });
    }

    @Override
    public void onRequestCouponsSuccess(ArrayList<CouponsEntity> couponsCountInfo) {
    }

    @Override
    public void onRequestDiscountSuccess(DiscountCheckInfo discountCheckInfo) {

    }

    /**
     * Returns null for null input. When a coupon is selected, the result keeps payable, sets
     * amount to payable minus the coupon's remit and sets couponId. Otherwise the fields are as
     * createCopy returns them.
     */
    private ImgoPaymentInfo useCoupon(ImgoPaymentInfo imgoPaymentInfo) {
        if (imgoPaymentInfo == null)
            return null;
        ImgoPaymentInfo tempPayment = imgoPaymentInfo.createCopy(imgoPaymentInfo);

        if (mSelectedCoupon != null) {
            tempPayment.setPayable(imgoPaymentInfo.getPayable());
            tempPayment.setAmount(imgoPaymentInfo.getPayable() - mSelectedCoupon.getAmountRemit());
            tempPayment.setCouponId(mSelectedCoupon.getCouponId());
        }
        return tempPayment;
    }

    /**
     * Sets one column per mode and hands the list to the mode view; a null list sets zero columns.
     */
    @Override
    public void onRequestPayModeListSuccess(List<PayModeInfo> modes) {
        LogUtil.e(TAG, "onRequestPayModeListSuccess : " + modes);
        if (null != mPayModeView) {
            LogUtil.e(TAG, "mPayModeView != null" + modes);
            mPayModeView.setColumnNum(null == modes ? 0 : modes.size());
            mPayModeView.setModeList(modes);
        }
    }

}
