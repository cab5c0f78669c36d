/*
 * Shows the current user's coupons for one state code, AVAILABLE (0) or OVERDUE (1), in a
 * two-column grid. newInstance stores the state in the arguments, and onCreate reads it back and
 * builds a CouponPresenter that reports to this fragment as its CouponsView. onInitializeData uses
 * the RecyclerView found in onInitializeUI, so UI setup must run first; it then attaches the
 * adapter and requests the coupons for the cached union id. Results come back through
 * onRequestCouponsSuccess or onExceptionInfo, and both let RecyclerViewHelper pick between the
 * list and the empty view.
 */
package com.cyvenor.gamesdk.main.fragment.coupon;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMyCouponActivity;
import com.cyvenor.gamesdk.main.adapter.MyCouponsAdapter;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.CouponsView;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoBoonFragmentBase;
import com.cyvenor.gamesdk.main.presenter.CouponPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util2.ViewFinder;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;

import java.util.List;

public class ImgoMyCouponFragment extends ImgoBoonFragmentBase implements CouponsView {

    public static final int OVERDUE = 1;                // 过期
    public static final int AVAILABLE = 0;              // 可用

    private static final String KEY_COUPONS_STATE = "coupons_state";
    private CouponPresenter mPresenter;
    private RecyclerView mRecycler;
    private MyCouponsAdapter mAdapter;
    private View mEmptyView;
    /**
     * Last list delivered by the presenter; it stays null until the first success, and the error
     * path passes it unchanged to showEmpty.
     */
    private List<CouponsEntity> mDatas;

    /**
     * Defaults to 0 (AVAILABLE) when no arguments or no key were given, since Bundle.getInt
     * returns 0 for a missing key; it is passed both to the adapter and to the request.
     */
    private int mCouponsState;

    public static ImgoMyCouponFragment newInstance(int couponsState) {
        Bundle bundle = new Bundle();
        bundle.putInt(KEY_COUPONS_STATE, couponsState);
        ImgoMyCouponFragment fragment = new ImgoMyCouponFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public CouponPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_my_coupons";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCouponsState = getArguments().getInt(KEY_COUPONS_STATE);
        }
        // The presenter is created here, before the view exists, so it is ready when
        // onInitializeData sends the request; onDestroy releases it.
        mPresenter = new CouponPresenter(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded in case the fragment is destroyed without onCreate having set the presenter.
        if (mPresenter != null) mPresenter.onDestroy();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        if (!TextUtils.isEmpty(exceptionInfo.getMessage())) ToastUtil.showToastShort(exceptionInfo.getMessage());
        // The empty view is still updated after a failure, so a first load that fails shows the
        // empty state rather than a blank grid.
        RecyclerViewHelper.showEmpty(mRecycler, mEmptyView, mDatas);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mAdapter = new MyCouponsAdapter(getActivity(), mCouponsState);
        mRecycler.setAdapter(mAdapter);
        mPresenter.requestMineCoupons(UserInfoCache.getInstance().getUnionId(), mCouponsState);
    }

    @Override
    protected void onInitializeUI(View content, Bundle savedInstanceState) {
        mRecycler = (RecyclerView) ViewFinder.findView(content, "myCoupons_recyclerView");
        mEmptyView = ViewFinder.findView(content, "view_myCoupons_empty");
        mRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
    }

    @Override
    public void onRequestCouponsSuccess(List<CouponsEntity> couponsEntities) {
        mDatas = couponsEntities;
        // The adapter exists only after onInitializeData, so a response that arrives earlier just
        // stores the list.
        if (mAdapter != null) mAdapter.setDatas(mDatas);
        RecyclerViewHelper.showEmpty(mRecycler, mEmptyView, mDatas);
    }

    @Override
    public void toggleLoadingViewVisibility(boolean toggle) {
        FragmentActivity activity = getActivity();
        // Loading is shown only by a live ImgoMyCouponActivity host; under any other activity, or
        // while finishing, the call is ignored.
        if (activity == null || activity.isFinishing() ||(!(activity instanceof ImgoMyCouponActivity))) return;
        ImgoMyCouponActivity actNow = (ImgoMyCouponActivity) activity;
        actNow.toggleLoadingViewVisibility(toggle);
    }
}
