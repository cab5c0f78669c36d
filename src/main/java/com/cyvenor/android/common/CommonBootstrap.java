package com.cyvenor.android.common;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.network.NetworkManager;

/**
 * Starts the shared services once the game activity exists: the network watcher that keeps the IP
 * and MAC addresses of the public request parameters up to date.
 */
public class CommonBootstrap {

    private CommonBootstrap() {
    }

    public static void start() {
        NetworkManager.getInstance().init(ImgoGameApplicationWrapper.getAppContext());
    }
}
