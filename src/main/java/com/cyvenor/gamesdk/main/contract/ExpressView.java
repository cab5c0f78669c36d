/*
 * Declares the view contract for showing shipping details: a loading toggle, a success result, and
 * failure reporting.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.ExpressInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * One ExpressInfo arrives on success. Errors arrive as ImgoExceptionInfo.
 */
public interface ExpressView extends BaseView{
    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);

    /**
     * 请求物流信息成功回调
     */
    void onRequestExpressInfoSuccess(ExpressInfo data);

    /**
     * 接口异常回调接口
     */
    void onExceptionInfo(final ImgoExceptionInfo data);
}
