/*
 * Static accessors for process, device and network values. Most of them delegate to other
 * utilities. The IP and MAC values are cached in volatile fields fed through the setters, and the
 * MAC falls back to reading the device when nothing is cached.
 */
package com.cyvenor.gamesdk.util;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import com.cyvenor.gamesdk.util.network.NetworkManager;

import java.util.List;

/**
 * App and device values sent with every request. The IP and MAC addresses are stored by
 * NetworkManager when the network changes.
 */
public class AppBaseInfoUtil {

    /**
     * Volatile so that a value set on one thread is seen by readers on others. Both fields start
     * as "", so the getters return "" before any setter runs.
     */
    private static volatile String sIpAddress = "";
    private static volatile String sMacAddress = "";

    private AppBaseInfoUtil() {
    }

    /**
     * Looks for this process's pid among the running app processes. When the manager or list is
     * null, or no entry matches, it uses Application.getProcessName on API 28 and later, and
     * returns null on older releases.
     */
    public static String getCurProcessName(Context context) {
        int pid = Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : null;
    }

    public static String getBrand() {
        return DeviceUtils.getBrand();
    }

    public static String getModel() {
        return DeviceUtils.getModel();
    }

    public static String getDeviceId() {
        return DeviceFactory.getIns().getUniqueID();
    }

    public static String getEncodeDeviceId() {
        return DeviceFactory.getIns().getEncodeDeviceId();
    }

    /**
     * The address stored on the last network change, else the one read from the device.
     */
    public static String getMacAddressCompat() {
        // A cached empty string counts as not set, so the device is queried instead.
        if (!TextUtils.isEmpty(sMacAddress)) {
            return sMacAddress;
        }
        return DeviceIDUtils.getInstance().getMacAddress();
    }

    public static void setMacAddress(String macAddress) {
        sMacAddress = StringUtils.filterString(macAddress);
    }

    /**
     * Returns "" until setIpAddress is called. Unlike the MAC, the IP has no fallback to the
     * device.
     */
    public static String getIPAddress() {
        return sIpAddress;
    }

    public static void setIpAddress(String ipAddress) {
        sIpAddress = StringUtils.filterString(ipAddress);
    }

    public static String getCurrentNetworkType() {
        return NetworkManager.getCurrentNetworkTypeString();
    }

    /**
     * The packed int of WifiInfo.getIpAddress (lowest byte first) as dotted text.
     */
    public static String intIP2StringIP(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }
}
