/*
 * Declares the callbacks for automatic login. AutoLoginView receives either a success notice or an
 * exception, and exposes its host Activity.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;

import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 自动登录 接口
 */
public interface AutoLoginContract {

    /**
     * 自动登录 异常回调接口
     */
    interface AutoLoginExceptionCallback {
        /**
         * 接口 异常信息回传
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }

    /**
     * The view gets exactly one of two outcomes: onAutoLoginSuccess or onExceptionInfo.
     */
    interface AutoLoginView extends BaseView, AutoLoginExceptionCallback {

        /**
         * 自动登录成功
         */
        void onAutoLoginSuccess();

        /**
         * view所在 页面
         */
        Activity hostActivity();
    }
}
