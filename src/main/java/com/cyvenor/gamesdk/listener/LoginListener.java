/*
 * Reports how a login ended: success with the user's info, failure with a code and message, or
 * cancel with no data.
 */
package com.cyvenor.gamesdk.listener;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;

/**
 * SDK登录回调
 */
public interface LoginListener {

    void onLoginSuccess(ImgoGameUserInfo userInfo);

    void onLoginFailure(int code, String msg);

    void onLoginCancel();
}
