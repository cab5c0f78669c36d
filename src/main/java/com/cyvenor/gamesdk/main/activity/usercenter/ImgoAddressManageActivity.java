/*
 * Hosts the shipping-address screens in one fragment container and acts as the view for an
 * AddressPresenter created in onCreate. Screens are switched through showDisplayAddress,
 * showEditAddress and showSelectAddress, and each one swaps the container's fragment unless a
 * fragment of that type is already there. Presenter results and errors come back through the
 * AddressView methods. They are passed to whatever fragment is in the container, but only when it
 * implements the matching AddressContract callback interface.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import com.cyvenor.gamesdk.entity.AddressInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoAddressFragmentBase;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoDisplayAddressFragment;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoEditAddressFragment;
import com.cyvenor.gamesdk.main.fragment.userinfo.ImgoSelectAddressFragment;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ActivityStack;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.List;

/**
 * 地址管理
 */
public class ImgoAddressManageActivity extends BaseDialogActivity implements AddressContract.AddressView {
    private AddressPresenter mPresenter;
    private ImgoGameSDKBar mBackBar;
    /**
     * Resolved by resource name in onInitializeUI, and zero until then. Every fragment lookup and
     * replace goes through this id, so it must be set before any show or result method runs.
     */
    private int mFragmentContainerId;
    private View mLoadingFrame;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_address_mange";
    }

    @Override
    public Activity hostActivity() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this activity as its view, so its callbacks land in the AddressView
        // methods below.
        mPresenter = new AddressPresenter(this);
        mPresenter.onCreate(savedInstanceState);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        // Container ids and views are looked up by name through ResourceIds and findViewByName
        // instead of through a generated R class.
        mFragmentContainerId = ResourceIds.getIdId("ff_address_mange_containerFrame");

        mBackBar = (ImgoGameSDKBar) findViewByName("igsb_address_manage_title_bar");
        mBackBar.setTitle(ResourceIds.getStringId("imgo_game_sdk_user_center_tiltle_shipping_addr"));
        mBackBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int component) {
                // 1: back, 2: close all
                switch (component) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        // CLOSE finishes every activity tracked by ActivityStack, not just this
                        // one. BACK goes through onBackPressed, which first pops the edit screen
                        // if it was added to the back stack.
                        ActivityStack.getInstance().finishAll();
                        break;
                }
            }
        });

        mLoadingFrame = findViewByName("ilf_address_mange_loadingFrame");

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check keeps teardown from failing when the presenter was never created.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    /**
     * Returns the fragment in the container only if it is an ImgoAddressFragmentBase. It returns
     * null when the container is empty or holds some other fragment, so callers must check for
     * null.
     */
    private ImgoAddressFragmentBase getCurrentFragment() {
        FragmentManager fm = getSupportFragmentManager();
        if (fm == null) {
            return null;
        }
        Fragment fragment = fm.findFragmentById(mFragmentContainerId);
        if (fragment != null && fragment instanceof ImgoAddressFragmentBase) {
            return (ImgoAddressFragmentBase) fragment;
        }
        return null;
    }

    /**
     * Each address screen gets its type name as a tag. Only the edit screen passes
     * addToBackStack=true, so pressing back from it brings back the previous screen instead of
     * leaving the activity.
     */
    private void replaceFragment(ImgoAddressFragmentBase fragment, String tag, boolean addToBackStack) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(mFragmentContainerId, fragment, tag);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state. In
        // that case the change can be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
        // The toast appears only for a non-empty message, but the error is passed to the current
        // fragment either way.
        if (!TextUtils.isEmpty(info.getMessage())) {
            ToastUtil.showToastShort(info.getMessage());
        }
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onExceptionInfo(info);
        }
    }

    @Override
    public void toggleLoadingViewVisibility(boolean toggle) {
        // Guards against calls that arrive before onInitializeUI has found the loading frame.
        if(mLoadingFrame == null){
            return;
        }
        // GONE removes the overlay from the layout entirely instead of just hiding it.
        mLoadingFrame.setVisibility(toggle ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showDisplayAddress() {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        // Leaves an existing display fragment in place instead of recreating it and throwing away
        // its state.
        if (fragment != null && fragment instanceof ImgoDisplayAddressFragment) {
            return;
        }
        replaceFragment(new ImgoDisplayAddressFragment(), "ImgoDisplayAddressFragment", false);
    }

    /**
     * A null info gives an edit fragment with no arguments. A non-null info is passed as the
     * Parcelable "address" argument for the fragment to pre-fill.
     */
    public void showEditAddress(AddressInfo info) {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ImgoEditAddressFragment) {
            return;
        }
        ImgoEditAddressFragment editAddressFragment = new ImgoEditAddressFragment();
        if (info != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable("address", info);
            editAddressFragment.setArguments(bundle);
        }
        replaceFragment(editAddressFragment, "ImgoEditAddressFragment", true);
    }

    @Override
    public void showSelectAddress(String presentsId) {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ImgoSelectAddressFragment) {
            return;
        }
        // presentsId goes into the arguments even when it is null. Unlike the edit screen, this
        // screen is not added to the back stack.
        ImgoSelectAddressFragment selectAddressFragment = new ImgoSelectAddressFragment();
        Bundle bundle = new Bundle();
        bundle.putString("presentsId", presentsId);
        selectAddressFragment.setArguments(bundle);
        replaceFragment(selectAddressFragment, "ImgoSelectAddressFragment", false);
    }

    @Override
    public void onRequestAddressListSuccess(List<AddressInfo> list) {
        // Address-list results reach the fragment only if it implements AddressListCallback. If
        // the container holds some other fragment, the list is dropped silently.
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof AddressContract.AddressListCallback) {
            ((AddressContract.AddressListCallback) fragment).onRequestAddressListSuccess(list);
        }
    }

    @Override
    public void loadAddressFromAssetsSuccess(LocalAddressInfo info) {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        // Edit results such as the asset-loaded region data, add and update are delivered only to
        // a fragment implementing AddressEditCallback.
        if (fragment != null && fragment instanceof AddressContract.AddressEditCallback) {
            ((AddressContract.AddressEditCallback) fragment).loadAddressFromAssetsSuccess(info);
        }
    }

    @Override
    public void addAddressSuccess() {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof AddressContract.AddressEditCallback) {
            ((AddressContract.AddressEditCallback) fragment).addAddressSuccess();
        }
    }

    @Override
    public void updateAddressSuccess() {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof AddressContract.AddressEditCallback) {
            ((AddressContract.AddressEditCallback) fragment).updateAddressSuccess();
        }
    }

    @Override
    public void onDelAddressSuccess(List<AddressInfo> list) {
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof AddressContract.AddressListCallback) {
            ((AddressContract.AddressListCallback) fragment).onDelAddressSuccess(list);
        }
    }

    @Override
    public void onExchangeEntityPresentsSuccess() {
        // The exchange result is forwarded only when the current fragment implements
        // ExchangeCallback.
        ImgoAddressFragmentBase fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof AddressContract.ExchangeCallback) {
            ((AddressContract.ExchangeCallback) fragment).onExchangeEntityPresentsSuccess();
        }
    }

    @Override
    public AddressPresenter getPresenter() {
        return mPresenter;
    }
}
