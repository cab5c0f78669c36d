/*
 * Reports how a logout ended: success carries no data, failure carries a code and message.
 */
package com.cyvenor.gamesdk.listener;

/**
 * SDK退出登录回调
 */
public interface LogoutListener {

    void onLogoutSuccess();

    void onLogoutFailure(int code, String msg);
}
