/*
 * Base for login-screen fragments that reaches its host through a chain of lookups: the activity,
 * if it implements LoginContract.LoginView, yields the LoginPresenter2, and that yields the
 * SessionHolder. Each getter returns null as soon as a link is missing, so callers must check the
 * result. Every created view is passed to UserInterfaceHelper.setSaveEnabled with false. Login
 * exceptions are ignored unless a subclass overrides onExceptionInfo.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.LoginContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.main.model.SessionHolder;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

/*
    登录页相关的Fragment基类
 */
public abstract class ImgoLoginFragmentBase extends BaseFragment implements LoginContract.LoginExceptionCallback{

    public final LoginContract.LoginView getHostAct() {
        FragmentActivity activity = getActivity();
        // Null while detached, when getActivity returns null, or when the host does not implement
        // LoginView.
        if (activity == null || (!(activity instanceof LoginContract.LoginView))) return null;
        return (LoginContract.LoginView) activity;
    }

    public final SessionHolder getHostDataProvider() {
        final LoginPresenter2 loginDelegate = getHostPresenter();
        if (loginDelegate == null) return null;
        return loginDelegate.getProvider();
    }

    /**
     * Used by subclasses before each action; a null result means the action should be skipped.
     */
    public final LoginPresenter2 getHostPresenter() {
        final LoginContract.LoginView host = getHostAct();
        if (host == null) return null;
        return host.getPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {

    }
}
