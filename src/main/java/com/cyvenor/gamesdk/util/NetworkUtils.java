/*
 * Static checks and controls for connectivity and Wi-Fi, each taking a Context and fetching the
 * system service anew on every call. The connection checks read the active network's NetworkInfo
 * and test isConnected before its legacy type, so a network still connecting counts as neither
 * Wi-Fi nor mobile. When the WifiManager or its data is missing, the Wi-Fi helpers return false or
 * null, or do nothing, instead of throwing.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class NetworkUtils {

    private NetworkUtils() {
    }

    private static NetworkInfo activeNetwork(Context context) {
        // Returns null when no default network is active, and every caller treats that as not
        // connected.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    private static WifiManager wifiManager(Context context) {
        // Fetched from the application context, because a WifiManager obtained through an activity
        // context can hold on to that activity on older Android releases.
        return (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    public static boolean getWifiEnabled(Context context) {
        WifiManager manager = wifiManager(context);
        return manager != null && manager.isWifiEnabled();
    }

    public static void setWifiEnabled(Context context, boolean enabled) {
        WifiManager manager = wifiManager(context);
        if (manager != null) {
            manager.setWifiEnabled(enabled);
        }
    }

    /**
     * SSID of the current connection, in quotes as the system gives it; null without Wi-Fi.
     */
    public static String getWifiName(Context context) {
        WifiManager manager = wifiManager(context);
        if (manager == null) {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        // Without location permission, newer releases return "<unknown ssid>" here instead of
        // null.
        return info == null ? null : info.getSSID();
    }

    /**
     * SSID looked up among the configured networks by the current network id (API 28).
     */
    public static String getSSIDByNetworkId(Context context) {
        WifiManager manager = wifiManager(context);
        if (manager == null) {
            return null;
        }
        WifiInfo info = manager.getConnectionInfo();
        // getConfiguredNetworks may return null, for example while Wi-Fi is off. The loop returns
        // the first configuration whose networkId equals the current one, or null if none matches,
        // and its SSID carries the same quotes.
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        if (info == null || configurations == null) {
            return null;
        }
        for (WifiConfiguration configuration : configurations) {
            if (configuration.networkId == info.getNetworkId()) {
                return configuration.SSID;
            }
        }
        return null;
    }
}
