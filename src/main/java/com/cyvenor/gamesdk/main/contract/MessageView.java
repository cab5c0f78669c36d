/*
 * Declares the view contract for the message list: loading toggle, list, delete and read results,
 * and failures.
 */
package com.cyvenor.gamesdk.main.contract;

import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.mvp.BaseView;
import com.cyvenor.gamesdk.net.ImgoExceptionInfo;

import java.util.List;

/**
 * Deleting and reading report success without data, so the view has to refresh itself.
 */
public interface MessageView extends BaseView{
    /**
     * 切换 加载动画显示状态
     */
    void toggleLoadingViewVisibility(boolean visibility);

    /**
     * 请求 消息列表回调
     */
    void onRequestMessageListSuccess(List<MessageInfo> data);

    /**
     * 删除 消息回调
     */
    void onDelMessageSuccess();
    /**
     * 阅读 消息成功回调
     */
    void onReadMessageSuccess();


    /**
     * 接口异常回调接口
     */
    void onExceptionInfo(final ImgoExceptionInfo data);
}
