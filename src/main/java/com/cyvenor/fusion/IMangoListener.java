package com.cyvenor.fusion;

/**
 * The game's listener for the results of MangoSDK's calls.
 */
public interface IMangoListener {
    void onInitResponse(int code, String message);

    void onLoginResponse(int code, MangoToken token);

    void onLogoutResponse(int code, String message);

    void onPayResponse(int code, String message);

    void onExitResponse(int code, String message);
}
