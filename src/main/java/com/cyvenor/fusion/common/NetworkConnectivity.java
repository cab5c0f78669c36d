/*
 * Holds a single shared online flag. register reads the flag at once and then lets connectivity
 * broadcasts update it. Readers get the last value seen, and the flag is true before the first
 * register.
 */
package com.cyvenor.fusion.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

/**
 * Keeps whether the device is online, refreshed by the connectivity broadcasts while registered.
 */
public class NetworkConnectivity {
    /**
     * Volatile because the receiver writes the flag on the main thread while any thread may read
     * it.
     */
    private volatile boolean available = true;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            available = NetworkUtils.isNetworkAvailable(context);
        }
    };

    /**
     * The holder class is loaded on the first getInstance call, so the instance is created once,
     * lazily, without locking.
     */
    private static class Holder {
        private static final NetworkConnectivity INSTANCE = new NetworkConnectivity();
    }

    public static NetworkConnectivity getInstance() {
        return Holder.INSTANCE;
    }

    public void register(Context context) {
        available = NetworkUtils.isNetworkAvailable(context);
        context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Android throws IllegalArgumentException when the receiver is not registered, so call this
     * only after register.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public boolean isNetworkAvailable() {
        return available;
    }
}
