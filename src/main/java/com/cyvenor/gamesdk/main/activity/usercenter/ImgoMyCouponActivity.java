/*
 * Hosts two coupon lists, available and overdue, as ImgoMyCouponFragment instances in one
 * container, switched by two tab layouts that each have an indicator view. The available fragment
 * is added at startup with tag "available". The overdue one is created and added with tag
 * "overdue" on its first tab click, and later clicks show one fragment and hide the other. On
 * recreation both are found again by tag, and the indicator is set to match the visible one.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.fragment.coupon.ImgoMyCouponFragment;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

/**
 * 我的优惠券页面
 */
public class ImgoMyCouponActivity extends BaseDialogActivity {

    /**
     * Sizes mTabLayout and mViewTab; the two index constants index into both arrays and are passed
     * to newInstance.
     */
    private static final int TAB_COUNTS = 2;

    private static final int AVAILABLE_INDEX = 0;

    private static final int OVERDUE_INDEX = 1;

    private View mLoadingFrame;

    private ImgoMyCouponFragment mAvailableCouponsFragment;

    private ImgoMyCouponFragment mOverdueCouponsFragment;

    private ImgoGameSDKBar mBar;

    private final RelativeLayout[] mTabLayout = new RelativeLayout[TAB_COUNTS];

    private final View[] mViewTab = new View[TAB_COUNTS];

    class TabOnClickListener implements android.view.View.OnClickListener {

        /**
         * Fixed at construction; values other than the two tab indexes do nothing on click.
         */
        int pos;

        TabOnClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            switch (pos) {
                case AVAILABLE_INDEX:
                    showAvailableFragment();
                    break;

                case OVERDUE_INDEX:
                    showOverdueFragment();
                    break;
            }
        }
    }

    private void showAvailableFragment(){
        if(mAvailableCouponsFragment == null){
            mAvailableCouponsFragment = ImgoMyCouponFragment.newInstance(AVAILABLE_INDEX);
        }
        // Until the overdue tab has been opened once, the available fragment is the only one in
        // the container, so there is nothing to hide and no transaction is made.
        if(mOverdueCouponsFragment != null){
            getSupportFragmentManager().beginTransaction()
                    .show(mAvailableCouponsFragment)
                    .hide(mOverdueCouponsFragment)
                    .commitAllowingStateLoss();
        }
        showAnim(AVAILABLE_INDEX);
    }

    private void showOverdueFragment(){
        int contentContainerId = ResourceIds.getIdId("user_my_coupons_content_container");
        if(mOverdueCouponsFragment == null){
            mOverdueCouponsFragment = ImgoMyCouponFragment.newInstance(OVERDUE_INDEX);
        }

        (mOverdueCouponsFragment.isAdded()
                ? getSupportFragmentManager().beginTransaction()
                        .show(mOverdueCouponsFragment)
                : getSupportFragmentManager().beginTransaction()
                        .add(contentContainerId, mOverdueCouponsFragment, "overdue"))
                .hide(mAvailableCouponsFragment).commitAllowingStateLoss();

        showAnim(OVERDUE_INDEX);
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_my_coupons";
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        int contentContainerId = ResourceIds.getIdId("user_my_coupons_content_container");
        // A recreated activity gets its fragments back from the fragment manager, with the tab that
        // was open.
        mAvailableCouponsFragment = (ImgoMyCouponFragment) getSupportFragmentManager().findFragmentByTag("available");
        // The tags must match the ones used when adding, "available" and "overdue".
        mOverdueCouponsFragment = (ImgoMyCouponFragment) getSupportFragmentManager().findFragmentByTag("overdue");
        if (mAvailableCouponsFragment != null) {
            // For example, if the overdue fragment was added and is not hidden, its indicator is
            // shown; otherwise the available indicator is shown. showAnim reads mViewTab, which
            // onInitializeUI fills.
            showAnim(mOverdueCouponsFragment != null && !mOverdueCouponsFragment.isHidden() ? OVERDUE_INDEX : AVAILABLE_INDEX);
            return;
        }
        // First start: only the available fragment is created; the overdue one waits for its tab.
        mAvailableCouponsFragment = ImgoMyCouponFragment.newInstance(AVAILABLE_INDEX);

        // commitAllowingStateLoss does not throw if state has already been saved, but the commit
        // may be lost when the Activity is restored.
        getSupportFragmentManager().beginTransaction()
                .add(contentContainerId, mAvailableCouponsFragment, "available")
                .commitAllowingStateLoss();
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBar = (ImgoGameSDKBar) findViewByName("igsb_my_coupon_titlebar");
        mLoadingFrame = findViewByName("loading_frame");
        mBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_my_coupon"));
        mBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int id) {
                switch (id) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        // 返回上一页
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

        // Both indicator views are required by showAnim, which dereferences each one.
        mViewTab[AVAILABLE_INDEX] = findViewById(ResourceIds.getIdId("user_my_coupons_available_view"));
        mViewTab[OVERDUE_INDEX] = findViewById(ResourceIds.getIdId("user_my_coupons_overdue_view"));

        RelativeLayout rlt;
        rlt = (RelativeLayout) findViewById(ResourceIds.getIdId("user_my_coupons_available"));
        rlt.setOnClickListener(new TabOnClickListener(AVAILABLE_INDEX));
        mTabLayout[AVAILABLE_INDEX] = rlt;

        rlt = (RelativeLayout) findViewById(ResourceIds.getIdId("user_my_coupons_overdue"));
        rlt.setOnClickListener(new TabOnClickListener(OVERDUE_INDEX));
        mTabLayout[OVERDUE_INDEX] = rlt;
    }

    public void toggleLoadingViewVisibility(boolean isVisible) {

        if (mLoadingFrame == null) {
            return;
        }

        if (isVisible) {
            mLoadingFrame.setVisibility(View.VISIBLE);
        } else {
            mLoadingFrame.setVisibility(View.GONE);
        }
    }


    /**
     * 显示选中标签的指示视图，隐藏其他标签的指示视图
     *
     * @param pos 选中的标签位置
     */
    private void showAnim(int pos) {
        // pos must be 0 or 1. For example, pos 1 makes indicator 1 visible and sets indicator 0 to
        // GONE.
        mViewTab[pos].setVisibility(View.VISIBLE);
        for (int index = 0; index < mViewTab.length; index++) {
            if (pos != index) {
                mViewTab[index].setVisibility(View.GONE);
            }
        }
    }
}
