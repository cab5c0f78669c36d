/*
 * Declares the view contract for the unread-message count and the coin balance, plus failure
 * reporting.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.UserCoinInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

/**
 * The unread count arrives as a primitive int, so there is no null case.
 */
public interface UnReadMessageView extends BaseView {
    /**
     * 请求 未读留言回调
     */
    void onRequestUnReadMessageCountSuccess(int data);

    /**
     * 请求 金币回调
     *
     * @param data 用户金币信息
     */
    void onRequestUserCoinSuccess(UserCoinInfo data);

    /**
     * 接口异常回调接口
     */
    void onExceptionInfo(final ImgoExceptionInfo data);
}
