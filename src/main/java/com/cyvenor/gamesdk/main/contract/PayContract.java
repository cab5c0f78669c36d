/*
 * Declares the payment callbacks. PayDataCallback delivers payment modes, the discount check and
 * coupons. PayQueryCallback reports a successful payment query. PayView adds screen control and a
 * WeChat H5 routing hook. All of them share a single onExceptionInfo from PayExceptionCallback.
 */
package com.cyvenor.gamesdk.main.contract;

import android.app.Activity;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.entity.DiscountCheckInfo;
import com.cyvenor.gamesdk.entity.ImgoPaymentInfo;
import com.cyvenor.gamesdk.entity.PayModeInfo;
import com.cyvenor.gamesdk.entity.PayOrderInfo;
import com.cyvenor.gamesdk.main.presenter.ImgoPayPresenter;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.ArrayList;
import java.util.List;

public interface PayContract {

    /**
     * 异常信息回调接口
     */
    interface PayExceptionCallback {
        /**
         * 接口 异常信息回传
         *
         * @param exception 异常信息
         */
        void onExceptionInfo(final ImgoExceptionInfo exception);
    }

    /**
     * Groups the data the payment screen loads before paying.
     */
    interface PayDataCallback extends PayExceptionCallback{
        /**
         * 支付方式列表
         */
        void onRequestPayModeListSuccess(List<PayModeInfo> data);


        /**
         * Receives the result of the discount check.
         */
        void onRequestDiscountSuccess(DiscountCheckInfo data);
        /**
         * 请求优惠券成功
         */
        void onRequestCouponsSuccess(ArrayList<CouponsEntity> data);
    }

    /**
     * Success-only signal. A failed query comes back through onExceptionInfo.
     */
    interface PayQueryCallback extends PayExceptionCallback {
        /**
         * 查询成功
         */
        void onQuerySuccess();
    }

    /**
     * One view receives every data and query callback, plus the direct screen commands.
     */
    interface PayView extends BaseView,PayDataCallback,PayQueryCallback {
        /**
         * 切换 加载动画显示状态
         */
        void toggleLoadingViewVisibility(boolean visibility);


        /**
         * 完成页面
         */
        void finishActivity();


        /**
         * 展示默认支付方式
         */
        void showPay(ImgoPaymentInfo data);
        /**
         * 支付宝支付成功
         */
        void onAliPaySuccess();

        /**
         * Gives the presenter the Activity hosting the payment view.
         */
        Activity hostActivity();

        /**
         * Returns the ImgoPayPresenter attached to this view.
         */
        ImgoPayPresenter getPresenter();

        /**
         * Passes the created order to the view so it can start the WeChat H5 payment flow.
         */
        void showWxH5PayRouter(PayOrderInfo data);
    }
}
