/*
 * Shared base for the payment fragments. After the view is created it turns off view-state saving
 * on that view. It finds the presenter through the host activity when that activity implements
 * PayContract.PayView, and it gives an empty default for the payment error callback.
 */
package com.cyvenor.gamesdk.main.fragment.pay;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.PayContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public abstract class ImgoPayFragmentBase extends BaseFragment
        implements PayContract.PayExceptionCallback {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

    public final PayContract.PayView getHostAct() {
        FragmentActivity hostAct = getActivity();
        if (hostAct != null && hostAct instanceof PayContract.PayView) {
            return (PayContract.PayView) hostAct;
        }
        return null;
    }

    /**
     * Returns null when the fragment has no activity or the activity is not a PayView; callers
     * check for this before every request.
     */
    public final ImgoPayPresenter getHostPresenter() {
        PayContract.PayView hostAct = getHostAct();
        if (null == hostAct) {
            return null;
        }
        return hostAct.getPresenter();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {

    }
}
