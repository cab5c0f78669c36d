/*
 * Declares the view contract for a coupon list: a loading toggle, the loaded coupons, and failure
 * reporting.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.CouponsEntity;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * Implementers get the list through onRequestCouponsSuccess and failures through onExceptionInfo.
 */
public interface CouponsView extends BaseView {
    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);

    /**
     * 列出优惠券成功回调
     */
    void onRequestCouponsSuccess(List<CouponsEntity> data);


    /**
     * 接口异常回调回调
     *
     * @param data 错误信息
     */
    void onExceptionInfo(final ImgoExceptionInfo data);
}
