package com.cyvenor.gamesdk.listener;

/**
 * Told when the user logs out from inside the SDK (user centre), not through the game.
 */
public interface SDKLogoutMonitor {

    void onSDKLogout();
}
