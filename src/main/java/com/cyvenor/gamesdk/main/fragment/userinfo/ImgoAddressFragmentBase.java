/*
 * Base for address fragments that reach their presenter through the hosting activity. getHostAct
 * returns the activity only when it implements AddressView. getHostPresenter goes through
 * getHostAct, so both return null when the fragment is detached or hosted by another kind of
 * activity. Callers must check for null.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.AddressContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.AddressPresenter;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public abstract class ImgoAddressFragmentBase extends BaseFragment implements AddressContract.AddressExceptionCallback {

    public final AddressContract.AddressView getHostAct() {
        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof AddressContract.AddressView) {
            return (AddressContract.AddressView) activity;
        }
        return null;
    }

    public final AddressPresenter getHostPresenter() {
        AddressContract.AddressView addressView = getHostAct();
        if (addressView == null) {
            return null;
        }
        return addressView.getPresenter();
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Called on the newly created content view, after the base setup has run.
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

}
