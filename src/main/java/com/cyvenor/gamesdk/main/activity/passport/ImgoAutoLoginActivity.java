/*
 * Shows which account is about to sign in and, half a second after data initialization, logs in
 * again with the cached ticket and login account through LoginPresenter. A missing ticket makes
 * the presenter log out instead, and a false checkNetwork result stops the attempt. The presenter
 * answers through onAutoLoginSuccess, which closes the screen, or onExceptionInfo, which logs out
 * and closes it. Back cancels the request and reports a login cancel; destroy drops the pending
 * delayed start and releases the presenter.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.BaseDialogActivity;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.contract.AutoLoginContract;
import com.cyvenor.gamesdk.main.params.LoginParams;
import com.cyvenor.gamesdk.main.presenter.LoginPresenter;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;
import com.cyvenor.gamesdk.sdk.SdkEventProxy;
import com.cyvenor.gamesdk.util.ToastUtil;

public class ImgoAutoLoginActivity extends BaseDialogActivity implements AutoLoginContract.AutoLoginView {

    private static final String TAG = "ImgoAutoLoginActivity";

    private static int sCountDownTime = 3;
    private TextView mAccountTv;

    private LoginPresenter mPresenter;
    private Handler mHandler;

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_auto_login";
    }

    @Override
    protected void onDestroy() {
        // Removing all callbacks keeps the delayed onAutoLogin from running after the screen is
        // destroyed.
        if (null != mHandler) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (null != mPresenter) {
            mPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        LoginPresenter presenter = getPresenter();
        if (null != presenter) {
            presenter.cancelAutoLogin();
        }
        // Back cancels a pending auto-login request, then reports a login cancel through
        // SdkEventProxy before the screen closes.
        SdkEventProxy.getInstance().notifyLoginCancel();
        super.onBackPressed();
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mAccountTv = (TextView) findViewByName("tv_autoLogin_account");
        ImgoGameUserInfo userInfo = UserInfoCache.getInstance().getUserInfo();
        // With no cached user the label keeps its layout text; an account that is not bound shows
        // guest wording instead of a nickname.
        if (null != userInfo) {
            if (!userInfo.isBindAccount()) {
                mAccountTv.setText("以游客身份登录");
            } else {
                mAccountTv.setText("以" + userInfo.getNickname() + "身份登录");
            }
        }
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        super.onInitializeData(savedInstanceState);
        mPresenter = new LoginPresenter(null, this);
        mPresenter.onCreate(savedInstanceState);
        mHandler = new Handler();
        // onAutoLogin runs 500 ms later on this thread's looper, unless onDestroy removes it
        // first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onAutoLogin();
            }
        }, 500);
    }

    /**
     * Returns quietly if the presenter has not been created yet.
     */
    private void onAutoLogin() {
        LoginPresenter presenter = getPresenter();
        if (null == presenter) {
            return;
        }
        UserInfoCache cache = UserInfoCache.getInstance();
        if (TextUtils.isEmpty(cache.getTicket())) {
            // 直接登出
            presenter.logout();
            return;
        }
        if (!checkNetwork()) {
            return;
        }
        LoginParams params = new LoginParams();
        params.ticket = cache.getTicket();
        params.loginAccount = cache.getLoginAccount();
        presenter.login(params);
    }

    public LoginPresenter getPresenter() {
        return mPresenter;
    }

    @Override
    public void onAutoLoginSuccess() {
        finish();
    }

    @Override
    public void onExceptionInfo(ImgoExceptionInfo exceptionInfo) {
        if (null != exceptionInfo && !TextUtils.isEmpty(exceptionInfo.getMessage())) {
            ToastUtil.showToastLong(exceptionInfo.getMessage());
        }
        // 自动登陆校验失败
        LoginPresenter presenter = getPresenter();
        // Without a presenter the screen stays open; otherwise the cached session is logged out
        // and the screen closes.
        if (presenter == null) {
            return;
        }
        presenter.logout();
        finish();
    }

    @Override
    public Activity hostActivity() {
        return this;
    }
}
