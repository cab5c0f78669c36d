/*
 * Reports how initialization ended: success carries no data, failure carries a code and message.
 */
package com.cyvenor.gamesdk.listener;

/**
 * SDK初始化回调
 */
public interface InitializeListener {

    void onInitializeSuccess();

    void onInitializeFailure(int code, String msg);
}
