/*
 * Shows the current user's order records as a paged list that loads the next page when scrolling
 * stops near the end. onInitializeData attaches the adapter, layout manager and divider to the
 * RecyclerView looked up in onInitializeUI, then requests page 1. Each successful page is added to
 * mDatas and the page counter moves on. mLoading keeps the scroll listener from starting a second
 * request while one is pending, and mHasMore stops paging once a page comes back with fewer than
 * 15 items. After every success or failure the empty view is toggled against mDatas.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.adapter.OrderRecordAdapter;
import com.cyvenor.gamesdk.main.contract.OrderRecordView;
import com.cyvenor.gamesdk.main.presenter.OrderRecordPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.util.ArrayList;
import java.util.List;

public class ImgoQueryPayResultActivity extends BaseDialogActivity implements OrderRecordView {
    private RecyclerView mPayRecordRecycler;
    private View mEmptyView;
    private ImgoGameSDKBar mBackBar;
    private View mLoadingFrame;

    private OrderRecordAdapter mAdapter;
    private List<OrderRecordInfo> mDatas;

    private LinearLayoutManager mLayoutManager;
    /**
     * Refreshed on every scroll callback and read when scrolling goes idle to decide whether to
     * load more.
     */
    private int mLastVisibleItemPosition;
    /**
     * Set in _request and cleared in both the success and the error callback; while set, the
     * scroll listener starts no new load.
     */
    private boolean mLoading = false;
    /**
     * Next page to request, starting at 1. It advances only after a non-null successful result, so
     * a failed page is requested again on the next idle scroll.
     */
    private int mPage = 1;
    /**
     * Cleared when a page returns fewer than 15 items; onLoadMore then returns at once.
     */
    private boolean mHasMore = true;

    private OrderRecordPresenter mPresenter;

    @NetworkCheck
    private void _request() {
        if (mPresenter == null)
            return;
        UserInfoCache userInfoCache = UserInfoCache.getInstance();
        // Set before the call so a scroll-idle event during the request cannot start a second one.
        mLoading = true;
        mPresenter.requestOrderList(userInfoCache.getUnionId(), mPage);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_pay_record";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // An empty message shows no toast, but the loading flag is still cleared so paging can
        // retry.
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
        mLoading = false;
        RecyclerViewHelper.showEmpty(mPayRecordRecycler, mEmptyView, mDatas);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new OrderRecordPresenter(this);
        mAdapter = new OrderRecordAdapter(this);
        mLayoutManager = new LinearLayoutManager(this);
        // Uses the RecyclerView found in onInitializeUI, so that method must have run before this
        // one.
        mPayRecordRecycler.setAdapter(mAdapter);
        mPayRecordRecycler.setLayoutManager(mLayoutManager);
        mPayRecordRecycler.addItemDecoration(new VerticalLayoutDivider(this, 0.5f, Color.parseColor("#8e8e8e")));
        mDatas = new ArrayList<OrderRecordInfo>();
        mPage = 1;//第一次刷新页面
        mHasMore = true;
        _request();
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_pay_record_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_query_recharge"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int componentType) {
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

        mLoadingFrame = findViewByName("loading_frame");
        mEmptyView = findViewByName("view_pay_record_empty");
        mPayRecordRecycler = (RecyclerView) findViewByName("rv_pay_record_list");
        mPayRecordRecycler.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (mLayoutManager != null) {
                    mLastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 30 items loaded, stopping with last visible position 27 or
                    // more (27 >= 30 - 3) loads more. If mDatas is null the reference is -1, so
                    // any position passes the check.
                    int currentLastItemPosition = mDatas != null ? mDatas.size() : -1;
                    if (mLastVisibleItemPosition >= currentLastItemPosition - 3 && !mLoading) {
                        onLoadMore();
                    }
                }
            }
        });
    }

    @Override
    public void onRequestOrderListSuccess(List<OrderRecordInfo> infoList) {
        mLoading = false;
        if (infoList != null && mDatas != null && mAdapter != null) {
            // Example: a full page of 15 keeps mHasMore true, so the next idle scroll asks for
            // another page, which may come back empty and then ends paging.
            if (infoList.isEmpty() || infoList.size() < 15) {
                mHasMore = false;
            }

            // Page 1 replaces the list and hands it to the adapter again. Later pages only
            // announce the added range, e.g. 15 existing plus 7 new calls
            // notifyItemRangeInserted(15, 7).
            if (mPage == 1) {
                mDatas.clear();
                mDatas.addAll(infoList);
                mAdapter.setDatas(mDatas);
            } else {
                int startIndex = mDatas.size();
                mDatas.addAll(infoList);
                mAdapter.notifyItemRangeInserted(startIndex, infoList.size());
            }
            mPage++;
        }
        // Runs even when the result is null, so the empty view still reflects the current mDatas.
        RecyclerViewHelper.showEmpty(mPayRecordRecycler, mEmptyView, mDatas);
    }

    /**
     * Paging ends for good once mHasMore is false; only onInitializeData sets it back to true.
     */
    private void onLoadMore() {
        if (!mHasMore) {
            return;
        }
        _request();
    }

    @Override
    public void toggleLoadingViewVisibility(boolean visible) {
        // Null until onInitializeUI has looked up the frame, so earlier presenter calls are
        // ignored.
        if (mLoadingFrame == null) {
            return;
        }

        mLoadingFrame.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
