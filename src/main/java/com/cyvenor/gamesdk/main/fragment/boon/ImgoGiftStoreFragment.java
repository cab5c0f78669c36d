/*
 * Gift store page: shows the user's points and a three-column grid of gifts, and opens a gift's
 * detail screen on tap. onInitializeData wires the adapter, then asks the host presenter for the
 * coin balance only when a presenter exists and the network check passes. The presenter answers
 * through the callback methods, which fill the points text, append gifts to mDatas and recompute
 * the empty view.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoPresentsDetailActivity;
import com.cyvenor.gamesdk.main.adapter.PresentsAdapter;
import com.cyvenor.gamesdk.main.contract.SignContract;
import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.widget.divider.PresentsListGridLayoutDivider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ImgoGiftStoreFragment extends ImgoBoonFragmentBase implements SignContract.PresentsCoinCallback {

    /**
     * Matched in onActivityResult to recognize a return from the detail screen.
     */
    private static final int REQUEST_CODE_TO_DETAIL = 14;
    private PresentsAdapter.OnItemClickListener mListener = new PresentsAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(PresentsInfo presentsInfo, int position) {
            // Only the gift id is forwarded; the detail activity receives it under the
            // "presentsId" key.
            openPresentsDetail(presentsInfo.getId());
        }
    };

    private void openPresentsDetail(String presentsId) {
        Intent intent = new Intent(getActivity(), ImgoPresentsDetailActivity.class);
        intent.putExtra("presentsId", presentsId);
        // Started from the fragment, so the result comes back to this fragment's onActivityResult.
        startActivityForResult(intent, REQUEST_CODE_TO_DETAIL);
    }

    /*---------------------------------------------
    | UI区
    ---------------------------------------------*/
    @Override
    protected void onInitializeUI(View mRootView, Bundle savedInstanceState) {
        // 获取元素
        mCoinTv = findViewByName("tv_gift_store_my_coin");
        mGiftRecycler = findViewByName("rv_gift_store_gift_list");
        // Three gifts per row.
        mGiftRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        mEmptyView = findViewByName("view_gift_store_empty");
    }

    /*---------------------------------------------
    | 数据区
    ---------------------------------------------*/
    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        SignInPresenter presenter = getHostPresenter();
        mAdapter = new PresentsAdapter(getActivity());
        mAdapter.setOnItemClickListener(mListener);
        mGiftRecycler.setAdapter(mAdapter);
        mGiftRecycler.addItemDecoration(new PresentsListGridLayoutDivider(getActivity(), 10.0F, 0));
        // mDatas is created before any request, so later callbacks find a non-null list.
        mDatas = new ArrayList<>();
        if (null != presenter) {
            // Offline with a presenter, checkNetwork has already shown the toast and nothing is
            // requested. With no host presenter, nothing is requested and no toast appears.
            if (!checkNetwork()) {
                return;
            }
            presenter.loadUserCoin();
        }
    }

    private PresentsAdapter mAdapter;
    private List<PresentsInfo> mDatas;

    /** 我的积分 */
    private TextView mCoinTv;
    /** 礼包列表 */
    private RecyclerView mGiftRecycler;
    /** 空页面 */
    private View mEmptyView;

    @Override
    public void onRequestUserCoinSuccess(UserCoinInfo coinInfo) {
        // 请求到 积分
        if (null != mCoinTv) {
            // Locale.US keeps ASCII digits, e.g. an integral of 120 shows as 我的积分：120.
            mCoinTv.setText(String.format(Locale.US, "我的积分：%d", coinInfo.getIntegral()));
        }
    }

    @Override
    public void onListPresentsSuccess(List<PresentsInfo> datas) {
        // 请求到 礼包列表
        if (null != mAdapter && null != mDatas) {
            // Gifts are appended, not replaced, so each success call adds to what is already
            // listed.
            mDatas.addAll(datas);
            mAdapter.setData(mDatas);
        }

        // 空数据时显示EmptyView
        RecyclerViewHelper.showEmpty(mGiftRecycler, mEmptyView, mDatas);
    }

    /**
     * On failure the current list is kept, and the empty-view state is recomputed from it.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // 空数据时显示EmptyView
        RecyclerViewHelper.showEmpty(mGiftRecycler, mEmptyView, mDatas);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_gift_store";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only returns from the detail screen while a host presenter exists. The result
        // code and data are ignored; only the network is rechecked, toasting when offline, and
        // nothing is reloaded.
        if (REQUEST_CODE_TO_DETAIL == requestCode && null != getHostPresenter()) {
            // 从礼包详情返回时检查网络
            checkNetwork();
        }
    }

}
