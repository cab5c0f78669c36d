/*
 * Declares the view contract for present details: a loading toggle, the detail data, the
 * virtual-present exchange result, and failures.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.ExchangeVirtualPresentsInfo;
import com.cyvenor.gamesdk.entity.PresentsDetailInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * Exchange success carries an ExchangeVirtualPresentsInfo with the outcome details.
 */
public interface PresentsDetailView extends BaseView {

    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);

    /**
     * 请求礼物信息
     */
    void onRequestPresentsInfoSuccess(PresentsDetailInfo data);

    /**
     * 兑换虚拟礼品成功回调
     *
     * @param data 兑换结果信息
     */
    void onExchangeVirtualPresentsSuccess(ExchangeVirtualPresentsInfo data);


    /**
     * 接口 异常信息回传
     */
    void onExceptionInfo(final ImgoExceptionInfo exception);
}
