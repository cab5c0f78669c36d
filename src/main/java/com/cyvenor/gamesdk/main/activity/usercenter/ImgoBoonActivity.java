/*
 * Shows the benefits screen with three tabs: sign-in, gift store and my gifts. They share one
 * fragment container, and a SignInPresenter feeds them results. The selected index comes from the
 * launching intent or from saved state, marks the initially selected tab, and picks the first
 * fragment. Tab clicks replace the container's fragment and update the index, which
 * onSaveInstanceState stores for the next restore. Presenter results are routed by fragment type,
 * so a result meant for a tab that is not showing is dropped.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.entity.UserSignInInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.SignContract;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoBoonFragmentBase;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoGiftStoreFragment;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoMyGiftFragment;
import com.cyvenor.gamesdk.main.fragment.boon.ImgoSignInFragment;
import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;
import com.cyvenor.gamesdk.widget.ImgoTabLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 福利首页
 */
public class ImgoBoonActivity extends BaseDialogActivity implements SignContract.SignInView, ImgoTabLayout.OnTabClickedListener {


    public static final String SAVE_SELECTED_INDEX_KEY = "save_selected_index";
    public static final String SELECTED_INDEX_KEY = "selected_index";

    /**
     * These indices must match the insertion order of the labels in setupTab and the index values
     * that onTabClick receives.
     */
    public static final int SIGN_POSITION = 0;
    public static final int GIFT_STORE_POSITION = 1;
    public static final int MY_GIFT_POSITION = 2;

    private SignInPresenter mPresenter;

    private ImgoGameSDKBar mBar;
    private ImgoTabLayout mTabLayout;
    private int mFragmentContainerId;
    private View mLoadingFrame;

    /**
     * The currently shown tab. It is set from the intent or saved state and changed only by a tab
     * click on a known index.
     */
    private int mSelectIndex;

    private Map<String, Boolean> mTabConfigs;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_boon";
    }

    @Override
    protected void getArgFromIntent(Intent intent, Bundle bundle) {
        // A fresh launch reads the intent extra and defaults to the sign-in tab. A restore reads
        // the value saved in onSaveInstanceState and ignores the intent.
        if (bundle == null) {
            mSelectIndex = intent.getIntExtra(SELECTED_INDEX_KEY, SIGN_POSITION);
        } else {
            mSelectIndex = bundle.getInt(SAVE_SELECTED_INDEX_KEY);
        }
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        // The presenter's first constructor argument is passed as null, and this activity is its
        // view.
        mPresenter = new SignInPresenter(null, this);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mBar = (ImgoGameSDKBar) findViewByName("igsb_boon_title_bar");
        mBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_boon"));
        mBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                // 1: back, 2: close all
                switch (component) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        ActivityStack.getInstance().finishAll();
                        break;
                }
            }
        });

        mLoadingFrame = findViewByName("loading_frame");

        mTabLayout = (ImgoTabLayout) findViewByName("itl_boon_tab_layout");
        // The container id must be resolved before setupTab and the switch below, because showing
        // a fragment replaces into this id.
        mFragmentContainerId = ResourceIds.getIdId("stl_boon_fragment_container");

        setupTab(savedInstanceState);

        switch (mSelectIndex) {
            case SIGN_POSITION:
                showSignFragment();
                break;
            case GIFT_STORE_POSITION:
                showGiftStoreFragment();
                break;
            case MY_GIFT_POSITION:
                showMyGiftFragment();
                break;
            // An out-of-range index falls back to the sign-in fragment. For example, with index 5,
            // setupTab marks all three tabs false, so no tab is highlighted while the sign-in
            // fragment shows.
            default:
                showSignFragment();
        }
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    private void setupTab(Bundle savedInstanceState) {
        // LinkedHashMap keeps insertion order, so tab 0 is 签到, 1 is 礼品屋 and 2 is 我的礼品, matching
        // the position constants. Each value is true only for the tab equal to mSelectIndex.
        mTabConfigs = new LinkedHashMap<>();
        mTabConfigs.put("签到", mSelectIndex == SIGN_POSITION);
        mTabConfigs.put("礼品屋", mSelectIndex == GIFT_STORE_POSITION);
        mTabConfigs.put("我的礼品", mSelectIndex == MY_GIFT_POSITION);
        mTabLayout.setup(mTabConfigs);
        mTabLayout.setOnTabClickedListener(this);
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // A non-empty message is shown as a short toast. The error is then passed to the current
        // boon fragment, if there is one.
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
        ImgoBoonFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onExceptionInfo(info);
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean toggle) {
        // Skips the call if the loading frame has not been looked up yet.
        if (mLoadingFrame == null) {
            return;
        }
        mLoadingFrame.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            // Stores the selected tab so getArgFromIntent can restore it when the activity is
            // recreated.
            outState.putInt(SAVE_SELECTED_INDEX_KEY, mSelectIndex);
        }
    }

    /**
     * Returns the container's fragment only if it is an ImgoBoonFragmentBase. Otherwise it returns
     * null, including when the container is empty.
     */
    private ImgoBoonFragmentBase getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(mFragmentContainerId);
        if (fragment instanceof ImgoBoonFragmentBase) {
            return (ImgoBoonFragmentBase) fragment;
        }
        return null;
    }

    /**
     * Tab switches use no tag and no back stack, so back never cycles through previously shown
     * tabs. Exceptions from the commit are printed and swallowed, so the current fragment stays in
     * place.
     */
    private void replaceFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(mFragmentContainerId, fragment);
        try {
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void showSignFragment() {
        replaceFragment(new ImgoSignInFragment());
    }

    private void showGiftStoreFragment() {
        replaceFragment(new ImgoGiftStoreFragment());
    }

    private void showMyGiftFragment() {
        replaceFragment(new ImgoMyGiftFragment());
    }

    @Override
    public void onTabClick(View v, int index) {
        // Every click on a known index builds a new fragment, even when that tab is already
        // showing. Indices outside 0 to 2 do nothing and leave mSelectIndex unchanged.
        switch (index) {
            case SIGN_POSITION:
                showSignFragment();
                mSelectIndex = SIGN_POSITION;
                break;
            case GIFT_STORE_POSITION:
                showGiftStoreFragment();
                mSelectIndex = GIFT_STORE_POSITION;
                break;
            case MY_GIFT_POSITION:
                showMyGiftFragment();
                mSelectIndex = MY_GIFT_POSITION;
                break;
        }
    }

    @Override
    public void queryContinueSignDaysSuccess(ContinueSignDaysInfo info) {
        // Sign-in results reach the fragment only while ImgoSignInFragment is showing. If the user
        // has switched tabs first, the result is discarded.
        ImgoBoonFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ImgoSignInFragment) {
            ((ImgoSignInFragment) fragment).queryContinueSignDaysSuccess(info);
        }
    }

    @Override
    public void signInSuccess(UserSignInInfo info) {
        ImgoBoonFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ImgoSignInFragment) {
            ((ImgoSignInFragment) fragment).signInSuccess(info);
        }
    }

    @Override
    public void onListPresentsSuccess(List<PresentsInfo> list) {
        ImgoBoonFragmentBase fragment = getCurrentFragment();
        // The presents list goes only to ImgoGiftStoreFragment. For example, a list that arrives
        // after the user has moved to the my-gifts tab is dropped.
        if (fragment != null && fragment instanceof ImgoGiftStoreFragment) {
            ((ImgoGiftStoreFragment) fragment).onListPresentsSuccess(list);
        }
    }

    @Override
    public void onListExchangeRecordSuccess(List<ExchangeRecordInfo> list) {
        ImgoBoonFragmentBase fragment = getCurrentFragment();
        // Exchange records are delivered only while ImgoMyGiftFragment is in the container.
        if (fragment != null && fragment instanceof ImgoMyGiftFragment) {
            ((ImgoMyGiftFragment) fragment).onListExchangeRecordSuccess(list);
        }
    }

    @Override
    public void onRequestUserCoinSuccess(UserCoinInfo info) {
        ImgoBoonFragmentBase fragment = getCurrentFragment();
        // The coin balance is shown in the gift store, so it is forwarded only to
        // ImgoGiftStoreFragment.
        if (fragment != null && fragment instanceof ImgoGiftStoreFragment) {
            ((ImgoGiftStoreFragment) fragment).onRequestUserCoinSuccess(info);
        }
    }

    @Override
    public SignInPresenter getPresenter() {
        return mPresenter;
    }


}
