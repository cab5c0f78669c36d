package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * Coin info, SDK logout success and request failures all come to this view.
 */
public interface UserCoinView extends BaseView {
    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);

    /**
     * 请求 金币回调
     *
     * @param data 用户金币信息
     */
    void onRequestUserCoinSuccess(UserCoinInfo data);

    /**
     *
     * 退出 Sdk回调
     */
    void onSDKLogoutSuccess();

    /**
     * 接口异常回调回调
     *
     * @param data 错误信息
     */
    void onExceptionInfo(final ImgoExceptionInfo data);
}
