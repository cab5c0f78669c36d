/*
 * Shows one gift's details in a dialog-style screen and lets the user spend points on it. The gift
 * id and a flag that hides the bottom area come from the intent. The presenter's detail callback
 * fills the views and enables the exchange button only when the user's points cover the cost.
 * Clicking exchange either opens the address screen for a result (type "SW") or asks the presenter
 * to exchange directly, and a direct exchange shows the gift code with a copy button. Both
 * successful paths set RESULT_OK and request the detail again so the points and button state
 * reflect what was spent.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.main.params.PresentsDetailRequestParams;
import com.cyvenor.gamesdk.main.params.VirtualPresentsExchangeParams;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.ExchangeVirtualPresentsInfo;
import com.cyvenor.gamesdk.entity.PresentsDetailInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.PresentsDetailView;
import com.cyvenor.gamesdk.main.presenter.PresentsPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.Locale;

/**
 * 礼品详情Activity
 */
public class ImgoPresentsDetailActivity extends BaseDialogActivity implements PresentsDetailView {
    /**
     * Gift id from the "presentsId" extra. It goes into the detail request and the direct exchange
     * request, and is forwarded to the address screen for physical gifts; a missing extra leaves
     * it null and it is still sent as is.
     */
    private String mPresentsId;
    /**
     * When true, onInitializeUI sets both the bottom line and the bottom container to GONE; the
     * default false keeps them visible.
     */
    private boolean mHideBottomView = false;

    private View mBottomLineView;
    private View mBottomViewContainer;
    private ImgoGameSDKBar mTitleBar;
    private PresentsPresenter mPresenter;
    private View mLoadingFrame;

    private ImageView mIconIv;
    private TextView mGiftNameTv;
    private TextView mCostTv;
    private TextView mProductIntroTv;
    private TextView mCoinTv;
    private TextView mExchangeTv;
    /**
     * Type of the gift last loaded, set only in onRequestPresentsInfoSuccess; while it is empty,
     * before the first detail arrives, exchange clicks are ignored.
     */
    private String mCurrentPresentsType;

    /**
     * Request code for the address screen started by _exchangeEntityPresents; onActivityResult
     * reacts only to this code together with RESULT_OK.
     */
    private static final int REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS = 99;

    @Override
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        mPresentsId = intent.getStringExtra("presentsId");
        mHideBottomView = intent.getBooleanExtra("hideBottomView", false);
    }

    public Activity getHostActivity() {
        return this;
    }

    public PresentsPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_gift_detail";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A confirmed physical exchange passes RESULT_OK on to this screen's own caller and
        // reloads the detail so the new point balance and button state show.
        if (requestCode == REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            _requestPresentsInfo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is only created in onInitializeData, so it can still be null here.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // A null info or the code -99992 is dropped without a toast; every other error shows its
        // message.
        if (info == null || info.getCode() == -99992) {
            return;
        }

        ToastUtil.showToastShort(info.getMessage());
    }

    @Override
    public void onExchangeVirtualPresentsSuccess(ExchangeVirtualPresentsInfo info) {
        final String code = info.getGiftCode();
        final ImgoCommonDialog dialog = new ImgoCommonDialog(this);
        dialog.setTitle("兑换成功");

        StringBuilder builder = new StringBuilder();
        builder.append("<font color=\"#403f3f\">").append("礼包码：").append("</font>");
        // The gift code is wrapped in an orange font span so it stands out from the label;
        // Html.fromHtml turns the tags and the br into styled text.
        builder.append("<font color=\"#f06000\">").append(code).append("</font>");
        builder.append("<br>使用方法：进入游戏兑换礼包输入礼包码即可");
        dialog.setContent(Html.fromHtml(builder.toString()));

        // Only the right (copy) button is shown; because the dialog is cancelable it can also be
        // closed without copying.
        dialog.setLeftButtonVisible(false);
        dialog.setCancelable(true);
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_copy"), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UserInterfaceHelper.dismiss(dialog);
                putTextIntoClip(code);
            }
        });

        // Runs on every dismissal, whether by copy or cancel, so the caller always gets RESULT_OK
        // and the detail is reloaded after a successful direct exchange.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                setResult(RESULT_OK);
                _requestPresentsInfo();
            }
        });

        // Showing a dialog while the activity is finishing can fail because its window is going
        // away; in that case the dismiss listener never runs and no reload happens.
        if (!isFinishing()) {
            dialog.show();
        }
    }



    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Results come back through this activity's PresentsDetailView callbacks; the detail
        // request is sent right after creation.
        mPresenter = new PresentsPresenter(null, this);
        _requestPresentsInfo();
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mTitleBar = (ImgoGameSDKBar) findViewByName("id_igsb_gift_detail_title_bar");
        mTitleBar.setTitle("礼品详情");
        mTitleBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int componentType) {
                // BACK leaves only this screen through onBackPressed, while CLOSE calls
                // ActivityStack.finishAll.
                switch (componentType) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        ActivityStack.getInstance().finishAll();
                        break;
                    default:
                        break;
                }
            }
        });

        mBottomLineView = findViewByName("bottom_line_view");
        mBottomViewContainer = findViewByName("bottom_layout_container");
        // One flag drives both views so the line and the container are always hidden or shown
        // together.
        boolean bottomViewGone = mHideBottomView;
        mBottomLineView.setVisibility(bottomViewGone ? View.GONE : View.VISIBLE);
        mBottomViewContainer.setVisibility(bottomViewGone ? View.GONE : View.VISIBLE);

        mIconIv = (ImageView) findViewByName("iv_gift_detail_icon");
        mGiftNameTv = (TextView) findViewByName("tv_gift_detail_name");
        mCostTv = (TextView) findViewByName("tv_gift_detail_cost");
        mProductIntroTv = (TextView) findViewByName("tv_gift_detail_product_intro");
        mCoinTv = (TextView) findViewByName("tv_gift_detail_my_coin");
        mExchangeTv = (TextView) findViewByName("tv_gift_detail_exchange");

        mLoadingFrame = findViewByName("loading_frame");
    }

    /**
     * Physical gifts go through the address screen in exchange mode; its outcome returns in
     * onActivityResult under REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS.
     */
    private void _exchangeEntityPresents() {
        Intent intent = new Intent(this, ImgoAddressManageActivity.class);
        intent.putExtra("presentsId", mPresentsId);
        intent.putExtra("showForExchange", true);
        startActivityForResult(intent, REQUEST_CODE_EXCHANGE_ENTITY_PRESENTS);
    }



    private View.OnClickListener mExchangeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(final View view) {
            if (TextUtils.isEmpty(mCurrentPresentsType)) {
                return;
            }

            // "SW" marks a physical gift, which needs a delivery address
            if (TextUtils.equals("SW", mCurrentPresentsType)) {
                _exchangeEntityPresents();
            } else {
                _exchangeVirtualPresents();
            }
        }
    };


    @NetworkCheck
    private void _exchangeVirtualPresents() {
        // Guards against a click arriving before onInitializeData has created the presenter.
        if (mPresenter == null) {
            return;
        }

        VirtualPresentsExchangeParams params = new VirtualPresentsExchangeParams();
        params.presentsId = mPresentsId;
        // The cached user's union id tells the server whose points are spent.
        params.unionId = UserInfoCache.getInstance().getUnionId();
        mPresenter.exchangeVirtualPresents(params);
    }

    @Override
    public void onRequestPresentsInfoSuccess(PresentsDetailInfo info) {
        PresentsInfo presentsInfo = info.getGift();
        // With no gift in the response nothing is updated, and mCurrentPresentsType keeps its
        // earlier value.
        if (presentsInfo == null) {
            return;
        }

        mCurrentPresentsType = presentsInfo.getType();

        if (mIconIv != null) {
            ImageLoader.loadImageWithoutPrefix(this, mIconIv, presentsInfo.getIcon());
        }
        if (mGiftNameTv != null) {
            mGiftNameTv.setText(presentsInfo.getName());
        }
        if (mCostTv != null) {
            // Locale.US keeps the number in ASCII digits whatever the device locale.
            mCostTv.setText(String.format(Locale.US, "所需积分：%d", presentsInfo.getIntegral()));
        }
        if (mProductIntroTv != null) {
            mProductIntroTv.setText(presentsInfo.getIntro());
        }
        int currentIntegral = info.getIntegral();
        int needIntegral = presentsInfo.getIntegral();

        if (mCoinTv != null) {
            mCoinTv.setText(String.format(Locale.US, "我的积分：%d", currentIntegral));
        }
        if (mExchangeTv != null) {
            // Example: 100 points against a cost of 120 disables the button and shows the "not
            // enough points" text; 120 against 120 enables it. The listener is attached either
            // way, but a disabled view does not deliver clicks.
            if (currentIntegral >= needIntegral) {
                mExchangeTv.setEnabled(true);
                mExchangeTv.setText("确认兑换");
            } else {
                mExchangeTv.setEnabled(false);
                mExchangeTv.setText("积分不足");
            }

            mExchangeTv.setOnClickListener(mExchangeClickListener);
        }
    }

    private void putTextIntoClip(String giftCode) {
        // Uses the application-wide context from ImgoGameApplicationWrapper to reach the system
        // clipboard.
        ClipboardManager clipboard = (ClipboardManager) ImgoGameApplicationWrapper.getSystemService(Context.CLIPBOARD_SERVICE);

        ClipData clip = ClipData.newPlainText("GiftCode", giftCode);
        clipboard.setPrimaryClip(clip);

        ToastUtil.showToastShort("礼包码已经复制到剪贴板");
    }


    @NetworkCheck
    private void _requestPresentsInfo() {
        // Called at startup, after a confirmed physical exchange and when the success dialog
        // closes; it does nothing until the presenter exists.
        if (mPresenter == null) {
            return;
        }

        PresentsDetailRequestParams params = new PresentsDetailRequestParams();
        params.presentsId = mPresentsId;
        params.unionId = UserInfoCache.getInstance().getUnionId();
        mPresenter.requestPresentsDetail(params);
    }



    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        // Null until onInitializeUI has looked up the frame, so early presenter calls are ignored.
        if (mLoadingFrame == null) {
            return;
        }

        mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
