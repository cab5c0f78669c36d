/*
 * Collects device, OS, locale, network and root facts as strings or ints, returning the empty
 * string in place of empty Build fields. Network queries go through NetworkUtils with the
 * application context from ContextProvider. The MAC address comes from a nested resolver that
 * tries four sources in a fixed order: the wlan0 interface, the interface owning the first up
 * non-loopback IPv4 address, WifiManager's connection info, and a shell read of the Wi-Fi
 * interface's sysfs address file. It stops at the first value that passes validation. Each source
 * returns the placeholder "02:00:00:00:00:00" on failure, which the default validation rejects.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 *  @Description 系统，硬件相关
 */
public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private DeviceUtils() {
    }

    /**
     * Constant OS code; no other value is ever returned.
     */
    public static int getOS() {
        return 1;
    }

    /**
     * Looked up from the application context on every call, so ContextProvider must already hold
     * the application.
     */
    private static TelephonyManager telephonyManager() {
        return (TelephonyManager) ContextProvider.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getBrand() {
        return android.text.TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    public static String getManufacturer() {
        String brand = Build.MANUFACTURER;
        return android.text.TextUtils.isEmpty(brand) ? "" : brand;
    }

    public static String getMacAddress() {
        String mac = MacAddressProvider.resolveMacAddress();
        Context context = ContextProvider.getApplicationContext();
        // resolveMacAddress is called with no invalid list, so an unresolved address arrives here
        // already as the empty string.
        return mac.equals("") && !NetworkUtils.getWifiEnabled(context) ? "" : mac;
    }

    public static String getModel() {
        String model = Build.MODEL;
        return android.text.TextUtils.isEmpty(model) ? "" : model;
    }

    public static String getOSVersion() {
        String version = Build.VERSION.RELEASE;
        return android.text.TextUtils.isEmpty(version) ? "" : version;
    }

    public static String getLanguage() {
        Locale locale = Locale.getDefault();
        return StringUtils.filterString(locale.getLanguage());
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Any exception from the context lookup or NetworkUtils is reported as 0.
     */
    public static int getNetworkType() {
        try {
            Context context = ContextProvider.getApplicationContext();
            return NetworkUtils.getNetworkType(context);
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getTimeZone() {
        // The offset includes daylight saving at the current instant, and integer division
        // truncates toward zero: UTC+5:30 gives 19800000 / 3600000 = 5, and UTC-3:30 gives -3.
        int timeZone = new GregorianCalendar().getTimeZone().getOffset(System.currentTimeMillis()) / 3600000;
        // Clamped to the range -11 to +12, with "+" prefixed to non-negative values, so UTC gives
        // "+0" and UTC+14 gives "+12".
        return (timeZone >= 0 ? ("+" + (timeZone > 12 ? 12 : timeZone)) : ("" + (timeZone < -11 ? -11 : timeZone)));
    }

    public static String getSimOperator() {
        String sim = telephonyManager().getSimOperator();
        return StringUtils.filterString(sim, "");
    }

    public static String getWifiName() {
        // From Android Q on, the SSID is never queried and "" is returned.
        if ( (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)){
            return "";
        }

        String name = "";
        Context context = ContextProvider.getApplicationContext();
        // Android P reads the SSID through the network id; earlier versions use
        // NetworkUtils.getWifiName.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P){
            name =  NetworkUtils.getSSIDByNetworkId(context);
        }else {
            name = NetworkUtils.getWifiName(context);
        }

        if (name == null){
            name = "";
        }
        // Quote marks around the SSID are removed, e.g. "\"Home\"" becomes Home; a null name
        // becomes "".
        return name.contains("\"") ? name.replace("\"","") : name;
    }

    public static boolean isDeviceRooted() {
        // Looks for a file named "su" in each listed directory and returns true at the first one
        // found.
        String[] paths = { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
                "/system/sbin/", "/usr/bin/", "/vendor/bin/" };
        for (String path : paths) {
            if (new File(path + "su").exists()) {
                return true;
            }
        }
        return false;
    }

    private static class MacAddressProvider {

        /**
         * With a non-empty invalidMacs list, only exact matches against that list are rejected, so
         * "" and the placeholder pass. With no list, empty values and the placeholder are
         * rejected.
         */
        private static boolean isValidMac(String mac, String... invalidMacs) {
            if(invalidMacs != null && invalidMacs.length != 0) {
                String[] macList = invalidMacs;
                int i = invalidMacs.length;

                for(int j = 0; j < i; ++j) {
                    String invalid = macList[j];
                    if(mac.equals(invalid)) {
                        return false;
                    }
                }

                return true;
            } else {
                return !android.text.TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac);
            }
        }

        /**
         * Sources run in order wlan0, local IPv4 interface, WifiInfo, shell; the first valid value
         * wins, and "" is returned if all four fail.
         */
        public static String resolveMacAddress(String... invalidMacs) {
            String mac = getMacFromWlan0();
            if(isValidMac(mac, invalidMacs)) {
                return mac;
            } else {
                mac = getMacFromLocalAddress();
                if(isValidMac(mac, invalidMacs)) {
                    return mac;
                } else {
                    mac = getMacFromWifiInfo();
                    if(isValidMac(mac, invalidMacs)) {
                        return mac;
                    } else {
                        mac = getMacFromShell();
                        return isValidMac(mac, invalidMacs)?mac:"";
                    }
                }

            }
        }

        private static String getMacFromLocalAddress() {
            try {
                InetAddress mEx = getLocalInetAddress();
                if (mEx != null) {
                    NetworkInterface network = NetworkInterface.getByInetAddress(mEx);
                    if (network != null) {
                        // Interfaces without a hardware address return null or empty here, and the
                        // placeholder is returned.
                        byte[] mac = network.getHardwareAddress();
                        if (mac != null && mac.length > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b : mac) {
                                // %02x on a Byte prints two lowercase hex digits and treats
                                // negative bytes as unsigned, e.g. 0x0A and 0xFF become "0a:ff:".
                                sb.append(String.format("%02x:", Byte.valueOf(b)));
                            }
                            // Drops the trailing colon, so "0a:ff:" becomes "0a:ff".
                            return sb.substring(0, sb.length() - 1);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "02:00:00:00:00:00";
        }

        private static InetAddress getLocalInetAddress() {
            try {
                Enumeration networks = NetworkInterface.getNetworkInterfaces();
                while (networks.hasMoreElements()) {
                    NetworkInterface network = (NetworkInterface) networks.nextElement();
                    if (network.isUp()) {
                        Enumeration addresses = network.getInetAddresses();

                        while (addresses.hasMoreElements()) {
                            InetAddress address = (InetAddress) addresses.nextElement();
                            // Skips loopback addresses and any address whose text contains ':'
                            // (IPv6), so the first IPv4 non-loopback address on an up interface is
                            // returned.
                            if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(':') < 0) {
                                return address;
                            }
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
            }

            // Null when no such address exists; getMacFromLocalAddress then returns the
            // placeholder.
            return null;
        }

        private static String getMacFromWifiInfo() {
            try {
                WifiManager ex = (WifiManager) ContextProvider.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (ex != null) {
                    WifiInfo wifiInfo = ex.getConnectionInfo();
                    if (wifiInfo != null) {
                        // The WifiInfo value is returned unchanged, and validation in
                        // resolveMacAddress decides whether it is used.
                        return wifiInfo.getMacAddress();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "02:00:00:00:00:00";
        }

        private static String getMacFromShell() {
            // The first command's output is the interface name, which forms the sysfs path for the
            // second command; a non-zero exit or null output at either step gives the placeholder.
            ShellUtils.CommandResult result = ShellUtils.execCmd("getprop wifi.interface", false);
            if (result.exitCode == 0 && result.output != null) {
                String wifInterface = result.output;
                result = ShellUtils.execCmd("cat /sys/class/net/" + wifInterface + "/address", false);
                if (result.exitCode == 0 && result.output != null) {
                    String address = result.output;
                    if (!android.text.TextUtils.isEmpty(address)) {
                        return address;
                    }
                }
            }

            return "02:00:00:00:00:00";
        }

        private static String getMacFromWlan0() {
            try {
                Enumeration ex = NetworkInterface.getNetworkInterfaces();

                while (ex.hasMoreElements()) {
                    NetworkInterface network = (NetworkInterface) ex.nextElement();
                    // Only an interface named "wlan0", ignoring case, is read; all other
                    // interfaces are skipped.
                    if (network != null && network.getName().equalsIgnoreCase("wlan0")) {
                        byte[] mac = network.getHardwareAddress();
                        if (mac != null && mac.length > 0) {
                            StringBuilder sb = new StringBuilder();
                            for (byte b : mac) {
                                sb.append(String.format("%02x:", Byte.valueOf(b)));
                            }
                            return sb.substring(0, sb.length() - 1);
                        }
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return "02:00:00:00:00:00";
        }
    }
}
