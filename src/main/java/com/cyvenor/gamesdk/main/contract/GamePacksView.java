/*
 * Declares the view contract for game packs: loading the pack list, exchanging a pack for a code,
 * and reporting failures.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.GamePacksInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * exchangeGamePacksSuccess receives the code the exchange produced as a String.
 */
public interface GamePacksView extends BaseView{
    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);


    /**
     * 礼包列表
     */
    void requestGamePacksListSuccess(List<GamePacksInfo> data);
    /**
     * 兑换礼包成功
     */
    void exchangeGamePacksSuccess(String code);

    /**
     * 接口异常回调接口
     */
    void onExceptionInfo(final ImgoExceptionInfo data);
}
