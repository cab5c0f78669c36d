/*
 * Receives the outcomes CommonCallback reports from its main-thread handler: a result, a failure
 * wrapped in OkHttpException, or a non-zero business code.
 */
package com.cyvenor.fusion.common.okhttp.listener;

import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.response.CommonCallback;

/**
 * 自定义事件监听器
 */
public interface DisposeDataListener<T extends CommonCallback, Bean> {
    /**
     * 请求成功回调事件处理
     */
    void onSuccess(T callback, Bean bean);

    void onFailure(T callback, OkHttpException e);

    void onBusinessException(T callback, int code, String message);
}
