/*
 * Base for the reset-password fragments. It resolves the host activity, then its
 * MobileVerifyPresenter, then that presenter's ResetPwdModel, as a chain where each step returns
 * null if the previous link is missing, so callers must null-check. It also supplies a no-op
 * exception callback and passes false to UserInterfaceHelper.setSaveEnabled for the created view.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.ResetPasswordContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.model.ResetPwdModel;
import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

public abstract class ImgoResetPwdFragmentBase
        extends BaseFragment
        implements ResetPasswordContract.ResetExceptionCallback {

    public final ResetPasswordContract.ResetPasswordView getHostAct() {
        FragmentActivity activity = getActivity();
        // The host must implement ResetPasswordView; any other activity, or none once the fragment
        // is detached, gives null rather than a ClassCastException.
        if (activity == null || !(activity instanceof ResetPasswordContract.ResetPasswordView)) {
            return null;
        }
        return (ResetPasswordContract.ResetPasswordView) activity;
    }

    public final ResetPwdModel getHostDataProvider() {
        final MobileVerifyPresenter presenter = getHostPresenter();
        if (presenter == null) {
            return null;
        }
        return presenter.getProvider();
    }

    public final MobileVerifyPresenter getHostPresenter() {
        final ResetPasswordContract.ResetPasswordView activity = getHostAct();
        if (activity == null) {
            return null;
        }
        return activity.getPresenter();
    }

    /**
     * Exceptions are ignored by default; a subclass overrides this to react to them.
     */
    @Override
    public void onExceptionInfo(ImgoExceptionInfo info) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class setup, so it applies to the finished view hierarchy in every
        // subclass.
        UserInterfaceHelper.setSaveEnabled(view, false);
    }
}
