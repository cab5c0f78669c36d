/*
 * Reports whether an exit went ahead (onExit) or was called off (onCancel).
 */
package com.cyvenor.gamesdk.listener;

/**
 * 退出游戏回调
 */
public interface ExitListener {

    void onExit();

    void onCancel();
}
