/*
 * Base for the welfare-page fragments: it treats the host activity as a SignContract.SignInView
 * when it implements that interface and reaches the SignInPresenter through it. Each step returns
 * null when the activity is absent or of another type. It also turns off view state saving once
 * the view exists.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.cyvenor.gamesdk.main.contract.SignContract;
import com.cyvenor.gamesdk.main.fragment.BaseFragment;
import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.util.UserInterfaceHelper;

/**
 * 福利模块Fragment基类，提供对所属宿主及其presenter的获取快捷方式。
 */
public abstract class ImgoBoonFragmentBase extends BaseFragment implements SignContract.SignExceptionCallback {

    public final SignInPresenter getHostPresenter() {
        SignContract.SignInView signV = getHostAct();
        // Null when detached or when the host is not a SignInView, so callers must check the
        // result.
        if (null == signV) {
            return null;
        }
        return signV.getPresenter();
    }

    public final SignContract.SignInView getHostAct() {
        FragmentActivity activity = getActivity();
        if (null == activity || !(activity instanceof SignContract.SignInView)) {
            return null;
        }
        return (SignContract.SignInView) activity;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // super already ran onInitializeUI and onInitializeData, so state saving is turned off
        // only after subclass setup.
        super.onViewCreated(view, savedInstanceState);
        // 关闭视图的状态保存
        UserInterfaceHelper.setSaveEnabled(view, false);
    }

}
