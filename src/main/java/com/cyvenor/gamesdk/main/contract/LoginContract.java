/*
 * Declares the login callbacks for account and SMS login. Each callback descends from
 * LoginExceptionCallback. LoginView combines them with screen switching, keyboard hiding, and
 * access to the host Activity and LoginPresenter2.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;

import com.cyvenor.gamesdk.main.presenter.LoginPresenter2;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 登录
 */
public interface LoginContract {
    /**
     * 异常信息回调接口
     */
    interface LoginExceptionCallback {
        /**
         * 接口 异常信息回传
         *
         * @param exception 异常信息
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }

    /**
     * Adds no methods, so an account-login receiver only needs onExceptionInfo.
     */
    interface AccountLoginCallback extends LoginExceptionCallback {
    }

    /**
     * Adds the success signal for requesting a verification code.
     */
    interface VerifyMsgCallback extends LoginExceptionCallback {
        /**
         * 请求验证码成功回调
         */
        void onRequestVerifyMsgSuccess();

    }

    /**
     * Adds nothing beyond VerifyMsgCallback. An SMS-login receiver handles code requests and
     * failures.
     */
    interface SmsLoginCallback extends VerifyMsgCallback {
    }

    /**
     * One object receives every login callback. The inherited onExceptionInfo and
     * onRequestVerifyMsgSuccess each need only one implementation.
     */
    interface LoginView extends BaseView, AccountLoginCallback, VerifyMsgCallback, SmsLoginCallback {

        /**
         * 切换 加载动画显示状态
         */
        void toggleLoadingViewVisibility(boolean visibility);

        /**
         * 登录成功回调
         */
        void onLoginSuccess();

        /**
         * 短信验证码登录页面
         *
         */
        void showSmsCodeLogin();

        /**
         * Lets the presenter close the on-screen keyboard.
         */
        void hideSoftInput();

        /**
         * 账号登录页面
         *
         * @param userInfo 用户 信息
         */
        void showAccountLogin(String userInfo);

        /**
         * 获取当前 activity
         */
        Activity getHostActivity();

        /**
         * 获取当前 presenter
         */
        LoginPresenter2 getPresenter();
    }
}
