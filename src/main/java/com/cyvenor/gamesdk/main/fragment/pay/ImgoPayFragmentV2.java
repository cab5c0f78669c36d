/*
 * Payment screen with two fixed pay choices chosen by radio rows, a coupon row that opens
 * ImgoOnPayCouponsActivity, and a member discount row. onInitializeUI reads "payment_info", sets
 * the labels, selects the first choice and wires the clicks. onInitializeData requests the pay
 * modes and, when payable is non-zero, also a discount check and the usable coupons. The result
 * callbacks hide the pay rows whose tag is missing, store the coupon list and set the discount
 * labels. The pay button sends the tag, OrderParams and CostLimitParams, built from useCoupon's
 * result, to the presenter's costLimitCheck. mImgoPaymentInfo, mSelectedCoupon, mCouponsEntities
 * and mCurrentPayType are the state these steps share.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.pay.ImgoOnPayCouponsActivity;
import com.cyvenor.gamesdk.main.params.CostLimitParams;
import com.cyvenor.gamesdk.main.params.CouponsParams;
import com.cyvenor.gamesdk.main.params.DiscountCheckParams;
import com.cyvenor.gamesdk.main.params.OrderParams;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.StringUtils;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 支付界面，支持微信、支付宝
 */
public class ImgoPayFragmentV2 extends ImgoPayFragmentBase implements PayContract.PayDataCallback {
    public static final String TAG = "ImgoPayFragmentV2";
    private ImgoGameSDKBar mBackBar;
    private TextView mProductNameTv;
    private TextView mTotalPriceTv;
    /**
     * Shows the discount amount with a leading minus; it sits inside mDiscountRl.
     */
    private TextView mDiscountTv;
    private TextView mRealPriceTv;
    /**
     * Shown only when a discount exists but the user is not a member.
     */
    private TextView mDiscountNotAvailableTv;
    /**
     * Discount row; hidden in onInitializeUI and shown only by onRequestDiscountSuccess.
     */
    private RelativeLayout mDiscountRl;

    /**
     * Read from the "payment_info" argument in onInitializeUI. While it is null, the pay button
     * and actualAmount do nothing.
     */
    private ImgoPaymentInfo mImgoPaymentInfo;

    /**
     * 支付方式
     */
    private enum PayTypeIndex {
        /**
         * The pay button maps each constant to a tag: OneWechat to "wxwap", TwoAli to "aliapp".
         */
        OneWechat,
        TwoAli
    }

    /**
     * Starts at OneWechat to match the radio checked in onInitializeUI; inside this class it
     * changes only through selectPayType.
     */
    public PayTypeIndex mCurrentPayType = PayTypeIndex.OneWechat;

    /**
     * Usable coupons from onRequestCouponsSuccess; null until they arrive, and passed as they are
     * to the coupon picker.
     */
    private ArrayList<CouponsEntity> mCouponsEntities;
    /**
     * Read by useCoupon for the order and passed back to the picker as the current choice.
     */
    private CouponsEntity mSelectedCoupon; // 选择的优惠券

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_pay_v2";
    }

    /**
     * Stores the chosen coupon, shows its name on tv_coupon and recomputes the real price. The
     * picker's no-coupon entry is stored here too; useCoupon is where it is told apart.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // REQUEST_CODE is the coupon picker. A cancelled pick or a missing extra keeps the
        // earlier selection.
        if (requestCode == ImgoOnPayCouponsActivity.REQUEST_CODE &&
                resultCode == Activity.RESULT_OK &&
                data != null) {
            CouponsEntity couponsEntity = data.getParcelableExtra(ImgoOnPayCouponsActivity.KEY_SELECTED_COUPONS);
            if (couponsEntity == null)
                return;
            mSelectedCoupon = couponsEntity;
            ((TextView) findViewByName("tv_coupon")).setText(couponsEntity.getName());
            actualAmount(couponsEntity);
        }
    }

    // 实际支付金额 = 实付 - 优惠
    private  synchronized  void actualAmount(CouponsEntity couponsEntity) {
        // Returns early until the views are bound and the payment info is read.
        if (couponsEntity == null || mRealPriceTv == null || mImgoPaymentInfo == null)
            return;
        int couponAmount = couponsEntity.getAmountRemit();
        // Example: payable 1000 and remit 300 give 700, shown without a unit suffix like the other
        // labels here. The value starts from payable only, so it replaces whatever price
        // onRequestDiscountSuccess showed.
        int actualAmount = mImgoPaymentInfo.getPayable() - couponAmount;
        String realPrice = StringUtils.convertFenToYuanAnd2Decimal(actualAmount);
        mRealPriceTv.setText(realPrice);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Shows the error message as a short toast; a null exception shows nothing.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        super.onExceptionInfo(exceptionInfo);
        if (exceptionInfo != null) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
    }

    /**
     * Needs a host presenter and a network. If either is missing, none of the three requests is
     * made and the screen keeps its onInitializeUI state.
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

        // A zero payable skips the discount check and the coupon request, so the discount row
        // stays hidden.
        if (null != mImgoPaymentInfo && mImgoPaymentInfo.getPayable() != 0) {
            DiscountCheckParams discountCheckParams = new DiscountCheckParams();
            String uuid = UserInfoCache.getInstance().getUuid();
            discountCheckParams.unionId = TextUtils.isEmpty(mImgoPaymentInfo.getUnionId()) ? UserInfoCache.getInstance().getUnionId() : mImgoPaymentInfo.getUnionId();
            discountCheckParams.loginAccount = mImgoPaymentInfo.getLoginAccount();
            discountCheckParams.nickname = mImgoPaymentInfo.getNickname();
            discountCheckParams.serverId = mImgoPaymentInfo.getServerId();
            discountCheckParams.serverName = mImgoPaymentInfo.getServerName();
            discountCheckParams.productId = mImgoPaymentInfo.getProductId();
            discountCheckParams.productName = mImgoPaymentInfo.getProductName();
            discountCheckParams.ext = mImgoPaymentInfo.getExt();
            discountCheckParams.payable = mImgoPaymentInfo.getPayable();
            // Both the item payable and the total payable carry the same value, since a single
            // product is paid.
            discountCheckParams.totalPayable = discountCheckParams.payable;
            discountCheckParams.uuid = uuid;
            discountCheckParams.roleId = mImgoPaymentInfo.getRoleId();
            discountCheckParams.roleName = mImgoPaymentInfo.getRoleName();
            discountCheckParams.roleLevel = mImgoPaymentInfo.getRoleLevel();
            discountCheckParams.roleVipLevel = mImgoPaymentInfo.getRoleVIPLevel();
            discountCheckParams.roleGuildName = mImgoPaymentInfo.getRoleGuildName();
            discountCheckParams.roleBalance = mImgoPaymentInfo.getRoleBalance();
            discountCheckParams.roleBattlePower = mImgoPaymentInfo.getRoleBattlePower();
            imgoPayPresenter.discountCheck(discountCheckParams);

            // The coupon request reuses the unionId resolved for the discount check, so both
            // requests name the same user.
            CouponsParams couponsParams = new CouponsParams();
            couponsParams.unionId = discountCheckParams.unionId;
            couponsParams.payable = mImgoPaymentInfo.getPayable();
            imgoPayPresenter.requestUsableCoupons(couponsParams);
        }
    }

    /**
     * Binds the views, fills the prices from "payment_info", checks the first pay choice and wires
     * the row, coupon and pay button clicks.
     */
    @Override
    protected void onInitializeUI(View fragmentView, Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_pay_titleBar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_pay_center_title"));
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

        // 商品名称
        mProductNameTv = (TextView) findViewByName("tv_pay_produceName");

        // 总价
        mTotalPriceTv = (TextView) findViewByName("tv_pay_totalPrice");
        // setFlags replaces the paint flags with exactly strike-through and anti-alias, marking
        // the total as the price before discount. The total stays hidden until a member discount
        // is found.
        mTotalPriceTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTotalPriceTv.setVisibility(View.GONE);

        // 真正需要支付的
        mRealPriceTv = (TextView) findViewByName("tv_pay_realPrice");
        // 最优惠价格
        mDiscountRl = (RelativeLayout) findViewByName("rl_discount");
        mDiscountTv = (TextView) findViewByName("tv_discount");
        mDiscountNotAvailableTv = (TextView) findViewByName("tv_discount_not_available");
        // Hidden until onRequestDiscountSuccess finds a discount.
        mDiscountRl.setVisibility(View.GONE);
        if( getArguments() != null ) {
            mImgoPaymentInfo = getArguments().getParcelable("payment_info");
            if (mImgoPaymentInfo != null) {
                // The real price is written twice, first with amount and then with payable, so the
                // label ends up showing payable.
                mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getAmount()));
                mProductNameTv.setText(mImgoPaymentInfo.getProductName());
                mTotalPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable()));
                mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(mImgoPaymentInfo.getPayable()));
            }
        }

        // 支付方式
        selectPayType(PayTypeIndex.OneWechat);
        // The rows take the clicks and selectPayType sets the radios, so only one radio stays
        // checked.
        findViewByName("rl_wxpay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPayType(PayTypeIndex.OneWechat);
            }
        });
        findViewByName("rl_alipay").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectPayType(PayTypeIndex.TwoAli);
            }
        });

        //支付
        findViewByName("rl_coupon").setOnClickListener(new View.OnClickListener() {
            // Opens the coupon picker with the current coupon and the list; either can still be
            // null at this point.
            @Override
            public void onClick(View view) {
                ImgoOnPayCouponsActivity.open(ImgoPayFragmentV2.this, mSelectedCoupon, mCouponsEntities);
            }
        });

        // Pay button: checks the presenter, the payment info and the login, then builds the order
        // from the selected type and coupon.
        findViewByName("btn_payment").setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                String payTag = "";
                // Maps the selected type to the tag sent to costLimitCheck; any other value stops
                // the payment without a call.
                switch (mCurrentPayType) {
                case OneWechat:
                    payTag = "wxwap";
                    break;
                case TwoAli:
                    payTag = "aliapp";
                    break;
                default:
                    return;
                }

                OrderParams orderParams = new OrderParams();
                // Order fields come from useCoupon's result, so a real coupon lowers amount while
                // payable stays the same.
                ImgoPaymentInfo imgoPaymentInfo = useCoupon(mImgoPaymentInfo);
                orderParams.unionId = TextUtils.isEmpty(imgoPaymentInfo.getUnionId()) ? UserInfoCache.getInstance().getUnionId() : imgoPaymentInfo.getUnionId();
                orderParams.loginAccount = imgoPaymentInfo.getLoginAccount();
                orderParams.nickname = imgoPaymentInfo.getNickname();
                orderParams.serverId = imgoPaymentInfo.getServerId();
                orderParams.serverName = imgoPaymentInfo.getServerName();
                orderParams.productId = imgoPaymentInfo.getProductId();
                orderParams.productName = imgoPaymentInfo.getProductName();
                orderParams.ext = imgoPaymentInfo.getExt();
                orderParams.couponId = imgoPaymentInfo.getCouponId();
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


                CostLimitParams costLimitParams = new CostLimitParams();
                costLimitParams.uuid = uuid;
                // The limit check uses the amount after the coupon, for example 700 for payable
                // 1000 with a 300 remit.
                costLimitParams.amount = imgoPaymentInfo.getAmount();

                imgoPayPresenter.costLimitCheck(payTag, costLimitParams, orderParams);
            }
        });
    }

    /**
     * Keeps the list for the picker and shows the coupon row only when the list has entries.
     */
    @Override
    public void onRequestCouponsSuccess(ArrayList<CouponsEntity> couponsCountInfo) {
        mCouponsEntities = couponsCountInfo;
        findViewByName("rl_coupon").setVisibility(couponsCountInfo.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the struck-through total first, so a null result leaves it hidden and the other labels
     * as they were.
     */
    @Override
    public void onRequestDiscountSuccess(DiscountCheckInfo discountCheckInfo) {
        mTotalPriceTv.setVisibility(View.GONE);
        if (discountCheckInfo != null) {
            // A non-zero discount means a fixed discount exists; a vip value of 1 or more counts
            // as a member.
            boolean discount = discountCheckInfo.getDiscount() != 0;//是否有固定优惠
            boolean enable = discountCheckInfo.getVip() >= 1;//是否vip
            int amountDefault = discountCheckInfo.getAmount();//原价
            int discountAmount = discountCheckInfo.getDiscountAmount();//优惠金额
            mTotalPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(amountDefault));
            if (discount) {//有优惠
                mDiscountTv.setText("-" + StringUtils.convertFenToYuanAnd2Decimal(discountAmount));
                mDiscountRl.setVisibility(View.VISIBLE);
                if (enable) {//会员
                    // Member: with amount 1000 and discountAmount 200 the real price shows 800,
                    // and the total 1000 is shown struck through.
                    mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(amountDefault - discountAmount));
                    mTotalPriceTv.setVisibility(View.VISIBLE);
                    mDiscountTv.setTextColor(ImgoGameApplicationWrapper.getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_black")));
                    mDiscountNotAvailableTv.setVisibility(View.GONE);
                } else {//非会员
                    // Not a member: the real price stays at the original amount, the discount is
                    // greyed out and the not-available note is shown.
                    mRealPriceTv.setText(StringUtils.convertFenToYuanAnd2Decimal(amountDefault));
                    mTotalPriceTv.setVisibility(View.GONE);
                    mDiscountTv.setTextColor(ImgoGameApplicationWrapper.getResources().getColor(ResourceIds.getColorId("imgo_game_sdk_color_999999")));
                    mDiscountNotAvailableTv.setVisibility(View.VISIBLE);
                }
            } else {//无优惠价
                // No discount: both the total and the discount row are hidden, and the real price
                // keeps its earlier value.
                mTotalPriceTv.setVisibility(View.GONE);
                mDiscountRl.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Applies the selected coupon: payable is kept, amount = payable - remit, and couponId is set.
     * Example: payable 1000 with remit 300 gives 700. With no coupon, or the picker's "no coupon"
     * entry, the fields keep the values passed in.
     */
    private ImgoPaymentInfo useCoupon(ImgoPaymentInfo imgoPaymentInfo) {
        if (imgoPaymentInfo == null)
            return null;
        ImgoPaymentInfo tempPayment = imgoPaymentInfo.createCopy(imgoPaymentInfo);

        // Calling equals on the constant also covers a coupon whose id is null, which then counts
        // as a real coupon.
        if (mSelectedCoupon != null
                && !ImgoOnPayCouponsActivity.NO_SELECTED_COUPONS_ID.equals(mSelectedCoupon.getCouponId())) {
            tempPayment.setPayable(imgoPaymentInfo.getPayable());
            tempPayment.setAmount(imgoPaymentInfo.getPayable() - mSelectedCoupon.getAmountRemit());
            tempPayment.setCouponId(mSelectedCoupon.getCouponId());
        }
        return tempPayment;
    }

    /**
     * Hides each pay row whose tag is missing from the list. Null entries, null types and other
     * tags are skipped. Rows are only hidden here, never shown again.
     */
    @Override
    public void onRequestPayModeListSuccess(List<PayModeInfo> modes) {
        LogUtil.e(TAG, "onRequestPayModeListSuccess : " + modes);
        boolean hasWechat = false;
        boolean hasAli = false;
        for (int i = 0, size = modes.size(); i < size; ++i) {
            PayModeInfo payModeInfo = modes.get(i);
            if(payModeInfo!=null){
                String type = payModeInfo.getType();
                if (type != null) {
                    switch (type) {
                    case "wxwap":
                        hasWechat = true;
                        break;
                    case "aliapp":
                        hasAli = true;
                        break;
                    }
                }
            }
        }
        if (!hasWechat) {
            findViewByName("rl_wxpay").setVisibility(View.GONE);
        }
        if (!hasAli) {
            findViewByName("rl_alipay").setVisibility(View.GONE);
        }
    }

    /**
     * Clears both radios and then checks one, so exactly one is checked. It records the choice
     * that the pay button reads.
     */
    public final void selectPayType(PayTypeIndex index) {
        resetPayTypes();
        switch (index) {
        case OneWechat:
            ((RadioButton) findViewByName("rb_wxpay")).setChecked(true);
            break;
        case TwoAli:
            ((RadioButton) findViewByName("rb_alipay")).setChecked(true);
            break;
        default:
            break;
        }
        mCurrentPayType = index;
    }

    /**
     * Unchecks both pay radios; selectPayType calls it before checking the new choice.
     */
    private final void resetPayTypes() {
        ((RadioButton) findViewByName("rb_wxpay")).setChecked(false);
        ((RadioButton) findViewByName("rb_alipay")).setChecked(false);
    }

}
