/*
 * Shows the cached nickname and an unread-message badge, and opens one of five sub-pages from its
 * rows. onInitializeUI binds the title bar and row clicks, and onInitializeData builds the
 * UserInfoPresenter. On every resume, onResume rereads UserInfoCache and asks the presenter for
 * the unread count. The count comes back through onRequestUnReadMessageCountSuccess, and errors
 * come back through onExceptionInfo. The presenter is released in onDestroy.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.UnReadMessageView;
import com.cyvenor.gamesdk.main.presenter.UserInfoPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * 用户中心：悬浮球打开的入口页，通往个人信息、福利、游戏礼包、消息中心和代金券。
 * The unread message count is fetched each time the page comes back to the front.
 */
public class ImgoUserCenterActivity extends BaseDialogActivity implements UnReadMessageView, View.OnClickListener {

    /**
     * Set in onInitializeData. onResume dereferences it, so that method must have run before the
     * first resume.
     */
    private UserInfoPresenter mPresenter;
    /**
     * Both views are looked up in onInitializeUI. onResume and the count callback assume they are
     * non-null.
     */
    private TextView mNicknameTv;
    private TextView mUnreadTv;

    @Override
    protected String obtainLayoutName() {
        // The layout is found by resource name, so renaming the layout file breaks this screen.
        return "imgo_game_sdk_activity_user_center";
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        ImgoGameSDKBar bar = findViewByName("igsb_user_center_title_bar");
        bar.setTitle("用户中心");
        bar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                // 1: back, 2: close all
                switch (component) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        // Goes back only one screen.
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        // Closes every screen held by ActivityStack, not just this one.
                        ActivityStack.getInstance().finishAll();
                        break;
                }
            }
        });
        mNicknameTv = findViewByName("tv_user_center_nickname");
        mUnreadTv = findViewByName("tv_user_center_unread");
        // Only these five rows get this activity as their click listener. onClick relies on that
        // for its final else branch.
        String[] rows = {"ll_user_center_user_info", "ll_user_center_boon", "ll_user_center_game_packs",
                "ll_user_center_message", "ll_user_center_coupon"};
        for (String row : rows) {
            findViewByName(row).setOnClickListener(this);
        }
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // Built with a null first argument. This page uses only the unread-count request and its
        // callbacks.
        mPresenter = new UserInfoPresenter(null, this);
    }

    /**
     * Runs on every return to the front, so the nickname and badge reflect changes made on the
     * sub-pages.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mNicknameTv.setText(UserInfoCache.getInstance().getNickname());
        // The result arrives asynchronously in onRequestUnReadMessageCountSuccess or
        // onExceptionInfo.
        mPresenter.requestUnReadMessageCount(UserInfoCache.getInstance().getUnionId());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guards against a destroy that comes before onInitializeData has created the presenter.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Matches the clicked view's id against ids looked up by name, then starts the matching page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        Class<?> page;
        if (id == ResourceIds.getIdId("ll_user_center_user_info")) {
            page = ImgoUserInfoActivity.class;
        } else if (id == ResourceIds.getIdId("ll_user_center_boon")) {
            page = ImgoBoonActivity.class;
        } else if (id == ResourceIds.getIdId("ll_user_center_game_packs")) {
            page = ImgoGamePacksActivity.class;
        } else if (id == ResourceIds.getIdId("ll_user_center_message")) {
            page = ImgoMessageListActivity.class;
        } else {
            // Any id not matched above opens the coupon page. Only the coupon row is left, but a
            // sixth row would also land here.
            page = ImgoMyCouponActivity.class;
        }
        startActivity(new Intent(this, page));
    }

    @Override
    public void onRequestUnReadMessageCountSuccess(int count) {
        mUnreadTv.setText(String.valueOf(count));
        // A count of 0 or less hides the badge. A count of 3 shows "3".
        mUnreadTv.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestUserCoinSuccess(UserCoinInfo data) {
        // No coin request is made from this page.
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // A null info or an empty message shows no toast, so such errors pass silently.
        if (info != null && !TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
    }
}
