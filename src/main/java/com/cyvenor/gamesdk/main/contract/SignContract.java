/*
 * Declares the sign-in and rewards callbacks: user coins and present lists, the sign-in result and
 * streak days, and the exchange history. Each descends from SignExceptionCallback. SignInView
 * combines them with a loading toggle and access to its host Activity and SignInPresenter.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;

import com.cyvenor.gamesdk.entity.ContinueSignDaysInfo;
import com.cyvenor.gamesdk.entity.ExchangeRecordInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.entity.UserSignInInfo;
import com.cyvenor.gamesdk.main.presenter.SignInPresenter;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

public interface SignContract {

    /**
     * Root failure callback inherited by every other interface here.
     */
    interface SignExceptionCallback {

        /**
         * 接口 异常信息回传
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }



    /**
     * Receives the user's coin balance and the list of presents currently on offer.
     */
    interface PresentsCoinCallback extends SignExceptionCallback {

        /**
         * 列出用户金币信息回调
         */
        void onRequestUserCoinSuccess(UserCoinInfo data);

        /**
         * 列出正在发布中的礼品回调
         */
        void onListPresentsSuccess(List<PresentsInfo> data);

    }

    /**
     * signInSuccess carries a UserSignInInfo, and the streak query carries a ContinueSignDaysInfo.
     */
    interface SignDaysCallback extends SignExceptionCallback {
        /**
         * 签到成功回调
         *
         */
        void signInSuccess(UserSignInInfo data);

        /**
         * 查询连续签到天数成功回调
         */
        void queryContinueSignDaysSuccess(ContinueSignDaysInfo data);
    }


    /**
     * Receives the user's past exchanges.
     */
    interface ExchangeRecordCallback extends SignExceptionCallback {
        /**
         * 用户兑换记录
         */
        void onListExchangeRecordSuccess(List<ExchangeRecordInfo> data);
    }

    /**
     * One view handles coins, presents, the sign-in streak, exchange records and failures.
     */
    interface SignInView extends BaseView, PresentsCoinCallback, ExchangeRecordCallback, SignDaysCallback {
        /**
         * 切换 加载动画显示状态
         */
        void toggleLoadingViewVisibility(boolean visibility);


        /**
         * 获取当前view的activity
         */
        Activity getHostActivity();

        /**
         * Returns the SignInPresenter bound to this view.
         */
        SignInPresenter getPresenter();

    }
}
