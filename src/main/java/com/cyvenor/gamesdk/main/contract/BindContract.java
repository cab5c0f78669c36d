/*
 * Declares the callbacks for binding an account: a failure callback, an SMS-code request callback,
 * and a view that also toggles loading and receives the bound user.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

public interface BindContract {

    /**
     * 异常信息回调接口
     */
    interface BindExceptionCallback {

        /**
         * 接口 异常信息回传
         *
         * @param exception 异常信息
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }

    /**
     * Adds the SMS-code success signal on top of the shared failure callback.
     */
    interface SmsCodeCallback extends BindExceptionCallback {

        /**
         * 请求短信验证码成功
         */
        void onRequestSmsCodeSuccess();
    }

    /**
     * Covers the full bind flow: requesting a code, binding, and failure reporting.
     */
    interface BindView extends BaseView, SmsCodeCallback {

        /**
         * 切换 加载动画显示状态
         */
        void toggleLoadingViewVisibility(boolean visibility);

        /**
         * Receives the user info returned once binding succeeds.
         */
        void onBindSuccess(ImgoGameUserInfo info);
    }
}
