/*
 * Static helpers that report device, system and network facts: brand, model, OS version, screen
 * size, language, time zone, network type, Wi-Fi name, carrier, MAC address and root status. Most
 * read Build fields or system services directly and return an empty string instead of null.
 * Carrier lookups delegate to the shared DeviceFactory instance. The nested MacAddressReader tries
 * four MAC sources in turn and treats 02:00:00:00:00:00 as the marker for a failed source. Several
 * helpers take the application context from ImgoGameApplicationWrapper, so it must be ready before
 * they are called.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DeviceUtils {
    private static final String TAG = "DeviceUtils";

    private DeviceUtils() {
    }

    private static class MacAddressReader {
        /**
         * Sources are tried in a fixed order: the wlan0 interface, the interface owning the first
         * IPv4 address, WifiManager, then shell commands. The first acceptable value wins, and an
         * empty string means all four failed.
         */
        public static String getMacAddress(String... excepts) {
            String macAddress = getMacAddressByNetworkInterface();
            if (isAddressNotInExcepts(macAddress, excepts)) {
                return macAddress;
            }
            macAddress = getMacAddressByInetAddress();
            if (isAddressNotInExcepts(macAddress, excepts)) {
                return macAddress;
            }
            macAddress = getMacAddressByWifiInfo();
            if (isAddressNotInExcepts(macAddress, excepts)) {
                return macAddress;
            }
            macAddress = getMacAddressByFile();
            if (isAddressNotInExcepts(macAddress, excepts)) {
                return macAddress;
            }
            return "";
        }

        private static String getMacAddressByFile() {
            // Reads the Wi-Fi interface name from a system property, then reads that interface's
            // address file. Both commands must report a result code of 0; otherwise the
            // placeholder address is returned.
            ShellUtils.CommandResult result = ShellUtils.execCmd("getprop wifi.interface", false);
            if (result.result == 0) {
                String name = result.successMsg;
                if (name != null) {
                    result = ShellUtils.execCmd("cat /sys/class/net/" + name + "/address", false);
                    if (result.result == 0) {
                        if (!TextUtils.isEmpty(result.successMsg)) {
                            return result.successMsg;
                        }
                    }
                }
            }
            return "02:00:00:00:00:00";
        }

        private static InetAddress getInetAddress() {
            try {
                Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
                while (networkInterfaceEnumeration.hasMoreElements()) {
                    NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                    if (networkInterface.isUp()) {
                        Enumeration<InetAddress> ei = networkInterface.getInetAddresses();
                        while (ei.hasMoreElements()) {
                            InetAddress ip = ei.nextElement();
                            // Addresses whose text contains ':' are IPv6, so this picks the first
                            // non-loopback IPv4 address on the first interface that is up. The
                            // method returns null if no such address exists or enumeration fails.
                            if (!ip.isLoopbackAddress() && ip.getHostAddress().indexOf(':') < 0) {
                                return ip;
                            }
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return null;
        }

        private static String getMacAddressByInetAddress() {
            try {
                InetAddress inetAddress = getInetAddress();
                byte[] mac;
                if (inetAddress != null) {
                    NetworkInterface ne = NetworkInterface.getByInetAddress(inetAddress);
                    if (ne != null) {
                        mac = ne.getHardwareAddress();
                        if (mac != null && mac.length > 0) {
                            StringBuilder buffer = new StringBuilder();
                            String tmp;
                            for (int i = 0; i < mac.length; i++) {
                                // Each byte becomes two lowercase hex digits plus a colon. For
                                // example, bytes 00 1A 2B 3C 4D 5E give '00:1a:2b:3c:4d:5e:' (18
                                // characters), and the substring drops the trailing colon, leaving
                                // 17.
                                tmp = String.format("%02x:", mac[i]);
                                buffer.append(tmp);
                            }
                            return buffer.substring(0, buffer.length() - 1);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        }

        private static String getMacAddressByNetworkInterface() {
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                byte[] mac = null;
                NetworkInterface ne;
                while (interfaces.hasMoreElements()) {
                    ne = interfaces.nextElement();
                    if (ne != null) {
                        // Only the interface named wlan0, in any letter case, is considered. A
                        // Wi-Fi interface with another name falls through to the next source.
                        if (ne.getName().equalsIgnoreCase("wlan0")) {
                            mac = ne.getHardwareAddress();
                            if (mac != null && mac.length > 0) {
                                StringBuilder buffer = new StringBuilder();
                                String tmp;
                                for (int i = 0; i < mac.length; i++) {
                                    tmp = String.format("%02x:", mac[i]);
                                    buffer.append(tmp);
                                }
                                return buffer.substring(0, buffer.length() - 1);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        }

        private static String getMacAddressByWifiInfo() {
            return Wifi.getMacAddress();
        }

        private static boolean isAddressNotInExcepts(final String address, final String... excepts) {
            // With no excepts, null, empty and placeholder addresses are rejected. With excepts,
            // only exact matches are rejected, so an empty string or the placeholder passes unless
            // it is listed.
            if (excepts == null || excepts.length == 0) {
                return !(TextUtils.isEmpty(address) || "02:00:00:00:00:00".equals(address));
            }
            for (String filter : excepts) {
                if (address.equals(filter)) {
                    return false;
                }
            }
            return true;
        }
    }

    public static String getBrand() {
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand))
            return "";
        return brand;
    }

    public static int getHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static String getHumanSimOperator() {
        // The name comes from the registered network's operator code via DeviceFactory, not from
        // the SIM operator code that getSimOperator below returns.
        return DeviceFactory.getIns().getSimOperator();
    }

    public static String getLanguage() {
        return StringUtils.filterString(Locale.getDefault().getLanguage());
    }

    public static String getMacAddress() {
        String result = MacAddressReader.getMacAddress();
        if (result.equals("")) {
            if (!Wifi.getWifiEnabled()) {
                return "";
            }
        }
        return result;
    }

    public static String getManufacturer() {
        String manufacturer = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manufacturer))
            return "";
        return manufacturer;
    }

    public static String getModel() {
        String model = Build.MODEL;
        if (TextUtils.isEmpty(model))
            return "";
        return model;
    }

    public static String getNetworkOperator() {
        // Returns the value DeviceFactory cached on first use, so it stays fixed for the life of
        // the process, even when empty.
        return DeviceFactory.getIns().getSystemNetworkOperator();
    }


    /**
     * 取得网络类型
     *
     * @return 1|3g/2g 2|wifi 0|none
     */
    public static int getNetworkType() {
        // Any connected type other than Wi-Fi or mobile, such as Ethernet, also yields 0, as does
        // any exception.
        try {
            Context context = ImgoGameApplicationWrapper.getApplication().getApplicationContext();
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectMgr != null) {
                NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        return 2;
                    } else if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                        return 1;
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }
        return 0;
    }

    /**
     * @return 1表示android
     */
    public static int getOS() {
        return 1;
    }

    public static String getOSVersion() {
        String os = android.os.Build.VERSION.RELEASE;
        if (TextUtils.isEmpty(os))
            return "";
        return os;
    }


    /**
     * 获取SIMOperator
     */
    public static String getSimOperator() {
        return StringUtils.filterString(getTelephonyManager().getSimOperator(), "");
    }


    private static TelephonyManager getTelephonyManager() {
        Context context = ImgoGameApplicationWrapper.getApplication().getApplicationContext();
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }


    public static String getTimeZone() {
        GregorianCalendar d = new GregorianCalendar();
        // Current offset in hours, including any daylight saving in effect now. Integer division
        // truncates toward zero, so UTC+5:30 gives 5 and UTC-3:30 gives -3.
        int offset = d.getTimeZone().getOffset(System.currentTimeMillis())
                / (1000 * 60 * 60);
        // Results are clamped to +12 and -11, so UTC+13 becomes '+12' and UTC-12 becomes '-11'.
        // Non-negative offsets get an explicit '+', so UTC gives '+0', while negative offsets
        // carry their own minus sign.
        if (offset >= 0) {
            return "+" + (offset > 12 ? 12 : offset);
        }
        return "" + (offset < -11 ? -11 : offset);
    }

    /**
     * 获取屏幕宽度
     */
    public static int getWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * 获取wifi名称
     *
     * @return wifi名称
     */
    public static String getWifiName() {
        // Android 10 and later always get an empty name. Android 9 reads the SSID through the
        // network ID, and older versions use NetworkUtils.getWifiName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) return "";

        String name;
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            name = NetworkUtils.getSSIDByNetworkId(ImgoGameApplicationWrapper.getAppContext());
        } else {
            name = NetworkUtils.getWifiName(ImgoGameApplicationWrapper.getAppContext());
        }
        if (name == null) {
            name = "";
        }
        // Every double quote is removed, so a name wrapped in quotes such as "HomeNet" becomes
        // HomeNet, and quotes inside a name are dropped as well.
        if (name.contains("\"")) {
            name = name.replace("\"", "");
        }
        return name;
    }

    public static boolean isDeviceRooted() {
        String su = "su";
        String[] locations = {"/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/",
                "/system/bin/failsafe/", "/data/local/xbin/", "/data/local/bin/", "/data/local/",
                "/system/sbin/", "/usr/bin/", "/vendor/bin/"};
        // Checks 11 fixed directories for a file named su and stops at the first hit. Only
        // existence is tested, not whether the file can be executed.
        for (String location : locations) {
            if (new File(location + su).exists()) {
                return true;
            }
        }
        return false;
    }

    private static class Wifi {
        private static String getMacAddress() {
            try {
                Context context = ImgoGameApplicationWrapper.getApplication().getApplicationContext();
                WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                if (wifi != null) {
                    WifiInfo info = wifi.getConnectionInfo();
                    if (info != null) {
                        // May return null, which isAddressNotInExcepts rejects when no excepts are
                        // given. Exceptions or a missing WifiManager yield the placeholder address
                        // instead.
                        return info.getMacAddress();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "02:00:00:00:00:00";
        }

        private static boolean getWifiEnabled() {
            return NetworkUtils.getWifiEnabled(ImgoGameApplicationWrapper.getAppContext());
        }

        private static void setWifiEnabled(boolean enabled) {
            NetworkUtils.setWifiEnabled(ImgoGameApplicationWrapper.getAppContext(), enabled);
        }
    }
}
