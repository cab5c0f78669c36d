/*
 * Static checks of network state that read ConnectivityManager and WifiManager. A missing service
 * or connection gives false, -1 or "" rather than an exception.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.util.List;

public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // False when there is no connectivity service, no active network, or the active network is
        // not connected.
        return info != null && info.isConnected();
    }

    public static boolean getWifiEnabled(Context context) {
        // The application context is used for the wifi service, so the call does not hold on to an
        // activity.
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager != null && manager.isWifiEnabled();
    }

    /**
     * ConnectivityManager's type of the active network, -1 when there is none.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info == null ? -1 : info.getType();
    }

    /**
     * Name of the configured network that the current wifi connection uses.
     */
    public static String getSSIDByNetworkId(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns "" when there is no wifi service or no connection info.
        if (manager == null || manager.getConnectionInfo() == null) {
            return "";
        }
        int networkId = manager.getConnectionInfo().getNetworkId();
        List<WifiConfiguration> configurations = manager.getConfiguredNetworks();
        // The configured list can be null, for example without the needed permission; that case
        // falls through to "".
        if (configurations != null) {
            for (WifiConfiguration configuration : configurations) {
                if (configuration.networkId == networkId) {
                    // Android stores SSIDs in quotes, so a stored value of "home" with its quotes
                    // comes back as home.
                    return configuration.SSID.replace("\"", "");
                }
            }
        }
        return "";
    }

    public static String getWifiName(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager == null ? null : manager.getConnectionInfo();
        // A null service, null connection info or null SSID each give "", and quotes are stripped
        // as in getSSIDByNetworkId.
        return info == null || info.getSSID() == null ? "" : info.getSSID().replace("\"", "");
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
