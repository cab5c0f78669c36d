/*
 * Welfare page's "my gifts" list: exchange records in a vertical list with grey dividers, where
 * each row can copy its code, open logistics info or open the gift's detail. onInitializeData
 * creates the list and adapter, then requests the records for the cached union id through the host
 * presenter when there is one. Results arrive through onListExchangeRecordSuccess, which appends
 * to mDatas, or through onExceptionInfo. Both recompute the empty view.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cyvenor.gamesdk.annotation.NetworkCheck;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoLogisticsInfoActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoPresentsDetailActivity;
import com.cyvenor.gamesdk.main.adapter.ExchRecordAdapter;
import com.cyvenor.gamesdk.main.contract.SignContract;
import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.RecyclerViewHelper;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;
import com.cyvenor.gamesdk.widget.divider.VerticalLayoutDivider;

import java.util.ArrayList;
import java.util.List;

/**
 * 福利页中的我的礼包Fragment
 */
public class ImgoMyGiftFragment extends ImgoBoonFragmentBase implements SignContract.ExchangeRecordCallback {

    /**
     * Passed when a record opens the gift detail screen; onActivityResult receives it back.
     */
    private static final int REQUEST_CODE_PRESENTS_DETAIL = 66;

    private ExchRecordAdapter.OnEventListener mEventListener = new ExchRecordAdapter.OnEventListener() {
        @Override
        public void onCopyCDKEvent(ExchangeRecordInfo info) {
            // 复制CDK点击
            UserInterfaceHelper.putClipboard(ImgoGameApplicationWrapper.getAppContext(), info.getExt1());
            ToastUtil.showToastShort("礼包码已经复制到剪贴板");
        }

        @Override
        public void onExpressInfoEvent(ExchangeRecordInfo info) {
            // 查看物流信息点击
            Intent intent = new Intent(getActivity(), ImgoLogisticsInfoActivity.class);
            // The logistics screen gets the record's Ext4 and Ext5 values under expCode and expNo,
            // plus its icon and name.
            intent.putExtra("expCode", info.getExt4());
            intent.putExtra("expNo", info.getExt5());
            intent.putExtra("icon", info.getIcon());
            intent.putExtra("name", info.getName());
            startActivity(intent);
        }

        @Override
        public void onOpenPresentsDetail(ExchangeRecordInfo info) {
            // 点击此条目，打开礼包详情并隐藏底部视图
            Intent intent = new Intent(getActivity(), ImgoPresentsDetailActivity.class);
            intent.putExtra("presentsId", info.getGiftId());
            // Unlike the store's launch of the same activity, this adds hideBottomView=true, so a
            // detail screen opened from a record is set up differently.
            intent.putExtra("hideBottomView", true);
            startActivityForResult(intent, REQUEST_CODE_PRESENTS_DETAIL);
        }
    };

    /*---------------------------------------------
    | UI区
    ---------------------------------------------*/
    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_fragment_my_gift";
    }

    @Override
    protected void onInitializeUI(View mRootView, Bundle savedInstanceState) {
        // 获取元素
        mRecordRecyclerView = findViewByName("rv_my_gift_record_list");
        mRecordRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecordRecyclerView.addItemDecoration(new VerticalLayoutDivider(getActivity(), 0.5F, Color.parseColor("#8e8e8e")));
        mEmptyView = findViewByName("view_my_gift_empty");
    }

    /*---------------------------------------------
    | 数据区
    ---------------------------------------------*/
    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The list and adapter must exist before _request so that the success callback's null
        // check passes and the records are kept.
        mDatas = new ArrayList<>();
        mAdapter = new ExchRecordAdapter(getActivity());
        mAdapter.setOnEventListener(mEventListener);
        mRecordRecyclerView.setAdapter(mAdapter);
        _request();
    }

    @NetworkCheck
    private void _request() {
        SignInPresenter presenter = getHostPresenter();
        // With no SignInView host nothing is requested, so neither callback runs and the empty
        // view is never updated.
        if (null != presenter) {
            // The union id is read from the UserInfoCache singleton at request time; the fragment
            // does not keep it.
            presenter.requestExchangeRecords(UserInfoCache.getInstance().getUnionId());
        }
    }

    private ExchRecordAdapter mAdapter;

    private List<ExchangeRecordInfo> mDatas;

    private RecyclerView mRecordRecyclerView;
    private View mEmptyView;


    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // A failure keeps any records already listed and only recomputes the empty view from
        // mDatas.
        RecyclerViewHelper.showEmpty(mRecordRecyclerView, mEmptyView, mDatas);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from the detail screen end here and are only passed to super.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onListExchangeRecordSuccess(List<ExchangeRecordInfo> exchanges) {
        if (null != mAdapter && null != mDatas) {
            // Records are appended, so a second success call adds to the earlier list rather than
            // replacing it.
            mDatas.addAll(exchanges);
            mAdapter.setDatas(mDatas);
        }
        // 空数据时显示EmptyView
        RecyclerViewHelper.showEmpty(mRecordRecyclerView, mEmptyView, mDatas);
    }

}
