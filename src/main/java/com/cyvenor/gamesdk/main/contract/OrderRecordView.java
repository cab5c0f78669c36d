/*
 * Declares the view contract for order history: a loading toggle, the loaded orders, and failure
 * reporting.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.OrderRecordInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * Orders arrive as a List<OrderRecordInfo>. Failures arrive through onExceptionInfo.
 */
public interface OrderRecordView extends BaseView{
    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);


    /**
     * 请求订单列表成功回调
     */
    void onRequestOrderListSuccess(List<OrderRecordInfo> data);
    /**
     * 接口异常回调接口
     */
    void onExceptionInfo(final ImgoExceptionInfo code);
}
