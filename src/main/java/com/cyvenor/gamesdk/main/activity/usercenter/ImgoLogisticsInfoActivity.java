/*
 * Shows the shipment tracking for a gift. The courier code, tracking number, gift icon and gift
 * name come from the launching intent, and the first two are sent to ExpressInfoPresenter as the
 * query. The presenter reports back through the ExpressView methods: toggleLoadingViewVisibility
 * shows or hides the loading frame, and then onRequestExpressInfoSuccess or onExceptionInfo runs.
 * On success the header views are filled and the tracking entries are appended to
 * mExpressItemInfos for the adapter. Both result callbacks finish by passing the recycler, the
 * empty view and that list to RecyclerViewHelper.showEmpty.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvenor.gamesdk.annotation.FastClickIntercept;
import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.ExpressInfo;
import com.cyvenor.gamesdk.entity.ExpressItemInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.LogisticsInfoAdapter;
import com.cyvenor.gamesdk.main.contract.ExpressView;
import com.cyvenor.gamesdk.main.params.ExpressInfoParams;
import com.cyvenor.gamesdk.main.presenter.ExpressInfoPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ImageLoader;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.TecentUtil;
import com.cyvenor.gamesdk.util.TencentAccountManager;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * @Description : 物流信息
 */

public class ImgoLogisticsInfoActivity extends BaseDialogActivity implements ExpressView {
    private ImgoGameSDKBar mBackBar;
    private RecyclerView mLogisticsInfoRecycler;
    private LogisticsInfoAdapter mAdapter;
    private ImageView mGiftIconIv;
    private TextView mPresentsTv;
    private TextView mLogisticsCompanyTv;
    private TextView mLogisticsNumTv;
    private ExpressInfoPresenter mPresenter;
    private View mCustomerServiceView;
    /**
     * Courier code from the "expCode" extra; sent to the presenter as expressCode.
     */
    private String mExpressCode;
    private String mExpressNum;
    private String mPresentsIcon;
    private String mPresentsName;
    /**
     * Backing list given to the adapter. This class only appends to it and never clears it, so
     * each successful response adds to what is already shown.
     */
    private List<ExpressItemInfo> mExpressItemInfos;
    private View mEmptyView;
    private View mLoadingFrame;

    @Override
    protected void getArgFromIntent(Intent intent, Bundle savedInstanceState) {
        super.getArgFromIntent(intent, savedInstanceState);
        // Missing extras leave these fields null, and they go unchanged into the request params
        // and header views.
        mExpressCode = intent.getStringExtra("expCode");
        mExpressNum = intent.getStringExtra("expNo");
        mPresentsIcon = intent.getStringExtra("icon");
        mPresentsName = intent.getStringExtra("name");
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_gift_logistics_info";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter is created in onInitializeData, so this check covers an activity destroyed
        // before that ran.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        // A toast appears only for a non-empty message; the list-or-empty choice below runs either
        // way, using whatever entries are already held.
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastShort(exceptionInfo.getMessage());
        }
        RecyclerViewHelper.showEmpty(mLogisticsInfoRecycler, mEmptyView, mExpressItemInfos);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        // Needs onInitializeUI to have run first, since the adapter is set on the recycler found
        // there. The request starts only after the adapter is attached, so a reply always has
        // somewhere to go.
        super.onInitializeData(savedInstanceState);
        mPresenter = new ExpressInfoPresenter(this);
        mExpressItemInfos = new ArrayList<>();
        mAdapter = new LogisticsInfoAdapter(this);
        mLogisticsInfoRecycler.setAdapter(mAdapter);
        _request();
    }

    @NetworkCheck
    private void _request() {
        // Query built from the intent values: tracking number as expressNum, courier code as
        // expressCode.
        ExpressInfoParams params = new ExpressInfoParams();
        params.expressNum = mExpressNum;
        params.expressCode = mExpressCode;
        mPresenter.requestExpressInfo(params);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("id_igsb_logistics_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_logistics_info"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int which) {
                // 1: back, 2: close all SDK pages
                switch (which) {
                    // Any component id other than BACK or CLOSE is ignored.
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
        mEmptyView = findViewByName("view_empty");
        mLoadingFrame = findViewByName("loading_frame");
        mGiftIconIv = (ImageView) findViewByName("iv_logistics_info_icon");
        mPresentsTv = (TextView) findViewByName("tv_logistics_info_name");
        mLogisticsCompanyTv = (TextView) findViewByName("tv_logistics_info_company_name");
        mLogisticsNumTv = (TextView) findViewByName("tv_logistics_info_number");
        mCustomerServiceView = findViewByName("iv_logisticsInfo_customerService");
        mCustomerServiceView.setOnClickListener(new View.OnClickListener() {
            @Override
            @FastClickIntercept
            public void onClick(View v) {
                // If the app TecentUtil checks for is not installed, a toast is shown and nothing
                // else happens. Otherwise a friend request goes to the account from
                // TencentAccountManager.getOfficialQQ.
                if (!TecentUtil.isAppInstalled(ImgoLogisticsInfoActivity.this)) {
                    ToastUtil.showToastShort("未安装手机QQ,请先安装手机QQ");
                    return;
                }
                TecentUtil.addQQFriend(ImgoLogisticsInfoActivity.this, TencentAccountManager.getOfficialQQ());
            }
        });
        mLogisticsInfoRecycler = (RecyclerView) findViewByName("rv_logisticsInfo_info_list");
        mLogisticsInfoRecycler.addItemDecoration(new VerticalLayoutDivider(this, 5.0F, 0));
        // A linear manager lays entries out one per row, with the divider decoration between them.
        mLogisticsInfoRecycler.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onRequestExpressInfoSuccess(ExpressInfo info) {
        if (mGiftIconIv != null) {
            // The icon and name come from the intent, not from the response. Each view is
            // null-checked before use.
            ImageLoader.loadImageWithoutPrefix(this, mGiftIconIv, mPresentsIcon);
        }
        if (mPresentsTv != null) {
            mPresentsTv.setText(mPresentsName);
        }
        if (mLogisticsCompanyTv != null) {
            mLogisticsCompanyTv.setText(info.getShipper());
        }
        if (mLogisticsNumTv != null) {
            // The tracking number shown is the one in the response (getExpNo), not the intent's
            // mExpressNum. Locale.US keeps the formatting fixed whatever the device locale.
            mLogisticsNumTv.setText(String.format(Locale.US, "运单号：%s", info.getExpNo()));
        }
        if (mAdapter != null && info.getList() != null) {
            // Reverses the response's own list in place before appending it. For example, entries
            // returned as [A, B, C] are listed as C, B, A. A null list skips this block but still
            // reaches showEmpty.
            Collections.reverse(info.getList());
            mExpressItemInfos.addAll(info.getList());
            mAdapter.setData(mExpressItemInfos);
        }
        RecyclerViewHelper.showEmpty(mLogisticsInfoRecycler, mEmptyView, mExpressItemInfos);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean isEnable) {
        // Guards calls that arrive before onInitializeUI has bound the frame.
        if (mLoadingFrame == null) {
            return;
        }
        mLoadingFrame.setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }
}
