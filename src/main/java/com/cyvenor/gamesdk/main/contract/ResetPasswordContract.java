/*
 * Declares the password-reset callbacks for account check, SMS code and email link. Each descends
 * from ResetExceptionCallback. ResetPasswordView combines them with title, page and presenter
 * hooks.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.main.presenter.MobileVerifyPresenter;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * 重置密码 接口
 */
public interface ResetPasswordContract {

    /**
     * 重置 结果回调接口
     */
    interface ResetExceptionCallback {
        /**
         * 接口 异常信息回传
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }

    /**
     * Success signal for the account check. Failures use the shared callback.
     */
    interface CheckAccountCallback extends ResetExceptionCallback {
        /**
         * 请求 验证账号成功
         */
        void onCheckAccountSuccess();
    }

    /**
     * Signals that an SMS verification code was requested.
     */
    interface ResetVerifyMsgCallback extends ResetExceptionCallback {
        /**
         * 请求 短信验证码成功
         */
        void onRequestVerifyMsgSuccess();
    }


    /**
     * Deprecated, but ResetPasswordView still inherits it, so implementers must still provide
     * sendEmailSuccess.
     */
    interface EmailResetCallback extends ResetExceptionCallback {
        /**
         * 请求邮箱重置 新链接成功
         */
        @Deprecated
        void sendEmailSuccess();
    }


    /**
     * A single object handles account check, SMS code, email reset and failure callbacks.
     */
    interface ResetPasswordView extends BaseView, CheckAccountCallback, ResetVerifyMsgCallback, EmailResetCallback {

        /**
         * 切换 加载动画显示状态
         */
        void toggleLoadingViewVisibility(boolean visibility);

        /**
         * 设置标题
         */
        void setTitleBar(String title);


        /**
         * Called once the password reset completes.
         */
        void onResetPwdSuccess();


        /**
         * 展示图片验证 页面
         */
        void showCheckVerifyPic();


        /**
         * 展示短信验证 页面
         */
        void showMobileResetPwd(String phoneNum);

        /**
         * Returns the MobileVerifyPresenter that drives this view.
         */
        MobileVerifyPresenter getPresenter();
    }
}
