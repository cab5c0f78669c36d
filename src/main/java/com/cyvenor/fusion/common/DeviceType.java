/*
 * Detects the handset's vendor, ROM and form factor from Build fields, system properties and the
 * current Configuration. A static initializer reads the MIUI and Flyme property values once into
 * shared fields. Below API 26 it first reads /system/build.prop, and any key absent there is then
 * fetched through reflection on android.os.SystemProperties. The boolean checks read those cached
 * fields or Build constants directly. Tablet detection is computed on its first call and reused
 * afterwards, and the Flyme version check builds on isMeizu, which combines a board-name match
 * with the Flyme property test.
 */
package com.cyvenor.fusion.common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceType {
    private static final String TAG = "DeviceType";
    private static final String[] meizuBoards = new String[]{"m9", "M9", "mx", "MX"};

    private static String miuiVersion;
    private static String flymeVersion;
    /**
     * Lowercased once at class load so the vendor checks are case-insensitive, e.g. a brand of
     * "HONOR" still matches "honor".
     */
    private static final String brand = android.os.Build.BRAND.toLowerCase();
    private static final String model = android.os.Build.MODEL;

    /**
     * Cache for isTablet: tabletChecked turns true after the first computation, and tablet then
     * holds the stored answer.
     */
    private static boolean tabletChecked = false;
    private static boolean tablet = false;

    static {
        Properties properties = new Properties();

        // Below Android O, build.prop is loaded into properties; from O onward properties stays
        // empty, so every lookup falls through to reflection.
        boolean isNewVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
        if (!isNewVersion) {
            FileInputStream is = null;
            try {
                File file = new File(Environment.getRootDirectory(), "build.prop");
                is = new FileInputStream(file);
                properties.load(is);
            } catch (Exception e) {
                // A failed read leaves properties empty, and the lookups below still try
                // reflection.
                DeviceType.logDebug("read file error");
            } finally {
                closeQuietly(is);
            }
        }

        // If the SystemProperties class or its get(String) method can't be found, both version
        // fields stay null, so isMIUI and isFlyme return false.
        try {
            Method get = Class.forName("android.os.SystemProperties")
                    .getDeclaredMethod("get", String.class);
            // Values are stored lowercased, e.g. "V12" becomes "v12", which is why the isMIUIV*
            // checks compare against lowercase text.
            miuiVersion = readSystemProperty(properties, get, "ro.miui.ui.version.name");
            // The display id is kept for every vendor; isFlyme only counts it when it contains
            // "flyme".
            flymeVersion = readSystemProperty(properties, get, "ro.build.display.id");
        } catch (Exception e) {
            DeviceType.logDebug("read SystemProperties error");
        }
    }

    /**
     * A build.prop value wins; reflection runs only when the key is absent there, and an
     * invocation error leaves the result null.
     */
    private static String readSystemProperty(Properties properties, Method get, String name) {
        String property = properties.getProperty(name);
        if (property == null) {
            try {
                property = (String) get.invoke(null, name);
            } catch (Exception e) {
                // ignore
            }
        }
        // A null result stays null; otherwise it is lowercased for the exact comparisons in the
        // version checks.
        return property != null ? property.toLowerCase() : property;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void logDebug(String message) {
        Log.d("Notch", "DeviceHelper:" + message);
    }

    private static boolean isFlyme() {
        return !TextUtils.isEmpty(flymeVersion) && flymeVersion.contains("flyme");
    }

    public static boolean isOppoR7(){
        return "OPPO R7".equals(android.os.Build.MODEL);
    }

    public static boolean isVivo(){
        return brand.contains("vivo") || brand.contains("bbk");
    }

    /**
     * Exact match on the lowercased MIUI name; a value such as "v10" matches none of these helpers
     * but still makes isMIUI true.
     */
    public static boolean isMIUIV5(){
        return "v5".equals(miuiVersion);
    }

    public static boolean isMIUIV6(){
        return "v6".equals(miuiVersion);
    }

    public static boolean isMIUIV7(){
        return "v7".equals(miuiVersion);
    }

    public static boolean isMIUIV8(){
        return "v8".equals(miuiVersion);
    }

    public static boolean isMIUIV9(){
        return "v9".equals(miuiVersion);
    }

    public static boolean isMIUIV11(){
        return "v11".equals(miuiVersion);
    }

    public static boolean isHuawei() {
        return brand.contains("huawei") || brand.contains("honor");
    }

    public static boolean isMIUI(){
        return !TextUtils.isEmpty(miuiVersion);
    }

    public static boolean isSamsung(){
        return brand.contains("samsung");
    }

    public  static  boolean isOppo(){
        return  brand.contains("oppo");
    }

    /**
     * Searches the text form of the current Configuration for the token; any Throwable is printed
     * and the result stays false.
     */
    public static boolean isHwMagicWindows(Context context) {
        boolean isHwMagicWin = false;
        try {
            Configuration configuration = context.getResources().getConfiguration();
            String convertConfiguration = configuration.toString();
            if (convertConfiguration.contains("hw-magic-windows")) {
                isHwMagicWin = true;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return isHwMagicWin;
    }

    /**
     * Manufacturer and brand must both equal "xiaomi" ignoring case, while the model must be
     * exactly "MIX 3", case-sensitive.
     */
    public static boolean isMix3(){
        return android.os.Build.MANUFACTURER.toLowerCase().equals("xiaomi") &&
                android.os.Build.BRAND.toLowerCase().equals("xiaomi") &&
                android.os.Build.MODEL.equals("MIX 3");
    }

    public static boolean isXiaomi(){
        return android.os.Build.MANUFACTURER.toLowerCase().equals("xiaomi");
    }

    /**
     * The first call computes and caches the answer; later calls return the cached value whatever
     * Context is passed.
     */
    public static boolean isTablet(Context context) {
        if (tabletChecked) {
            return tablet;
        } else {
            tablet = isTabletScreen(context);
            tabletChecked = true;
            return tablet;
        }
    }

    private static boolean isTabletScreen(Context context) {
        // Keeps only the screen-size bits of screenLayout; LARGE and XLARGE count as tablet, while
        // SMALL and NORMAL do not.
        int r0 = context.getResources().getConfiguration().screenLayout;
        return (r0 & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Matches Build.DEVICE against the listed names, ignoring case, and only when the manufacturer
     * is HUAWEI.
     */
    public static boolean isHuaweiMateX() {
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER) &&
                ("HWTAH".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "HWTAH-C".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "unknownRLI".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "unknownRHA".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "unknownTXL".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "TET-AN00".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "TET-NX9".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "HWTET".equalsIgnoreCase(android.os.Build.DEVICE)
                        || "TET-AL00".equalsIgnoreCase(android.os.Build.DEVICE));
    }
    /**
     * Matches Build.MODEL, not Build.DEVICE, against the listed names, ignoring case.
     */
    public static boolean isHuaweiMateXS() {
        return "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                && ("TAH-AN00".equalsIgnoreCase(android.os.Build.MODEL)
                || "TAH-N29".equalsIgnoreCase(android.os.Build.MODEL)
                || "TAH-AN00m".equalsIgnoreCase(android.os.Build.MODEL)
                || "TAH-N29m".equalsIgnoreCase(android.os.Build.MODEL)
                || "RLI-AN00".equalsIgnoreCase(android.os.Build.MODEL)
                || "RLI-N29".equalsIgnoreCase(android.os.Build.MODEL)
                || "RHA-AN00m".equalsIgnoreCase(android.os.Build.MODEL)
                || "RHA-N29m".equalsIgnoreCase(android.os.Build.MODEL)
                || "TXL-AN10".equalsIgnoreCase(android.os.Build.MODEL)
                || "TXL-AN00".equalsIgnoreCase(android.os.Build.MODEL)
                || "TXL-NX9".equalsIgnoreCase(android.os.Build.MODEL));


    }

    /**
     * True for a HUAWEI manufacturer when the posture sensor feature, the device list or the model
     * list matches; any Throwable leaves false.
     */
    public static boolean isHuaweiFoldWithDevice(Context context) {
        boolean foldable = false;
        try {
            foldable = "HUAWEI".equalsIgnoreCase(android.os.Build.MANUFACTURER)
                    &&
                    ((DeviceType.isHuaweiFoldable(context))
                            || (DeviceType.isHuaweiMateX())
                            || (DeviceType.isHuaweiMateXS()));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return foldable;
    }

    public static boolean isHuaweiFoldable(Context context) {
        // Decided by whether the package manager reports the posture sensor system feature.
        return "HUAWEI".equalsIgnoreCase(Build.MANUFACTURER) && context.getPackageManager().hasSystemFeature("com.huawei.hardware.sensor.posture");
    }

    /**
     * 判断是否魅族
     */
    public static boolean isMeizu() {
        // Either Build.BOARD exactly equals one of meizuBoards (case-sensitive), or the display id
        // contains "flyme".
        return isMeizuBoard(meizuBoards) || isFlyme();
    }

    /**
     * 判断是否flyme >=5.2.4
     */
    public static boolean isFlymeVersionHigher5_2_4() {
        // Starts true and is set false only when a parsed x.y.z version is below 5.2.4; with no
        // parsable version it stays true, so the result then equals isMeizu().
        boolean lessVersion540 = true;
        if (null != flymeVersion && !flymeVersion.equals("")) {
            Pattern pattern = Pattern.compile("(\\d+\\.){2}\\d");
            //取数字部分5.0.0
            Matcher matcher = pattern.matcher(flymeVersion);
            if (matcher.find()) {
                String versionNum = matcher.group();
                if (null != versionNum && !versionNum.equals("")) {
                    String[] versionStrs = versionNum.split("\\.");
                    if (versionStrs.length == 3) {
                        // Compares major, then middle, then last part: "6.0.0" and "5.3.0" give
                        // true, "5.1.9" and "5.2.3" give false, and "5.2.4" gives true.
                        int bigVersion = Integer.valueOf(versionStrs[0]);
                        if (bigVersion < 5) {
                            lessVersion540 = false;

                        } else if (bigVersion > 5) {
                            lessVersion540 = true;

                        } else {

                            int Vname = Integer.valueOf(versionStrs[1]);
                            if (Vname < 2) {
                                lessVersion540 = false;

                            } else if (Vname > 2) {
                                lessVersion540 = true;

                            } else {
                                int minorVersion = Integer.valueOf(versionStrs[2]);

                                if (minorVersion < 4)
                                    lessVersion540 = false;


                            }
                        }
                    }
                }
            }
        }
        return isMeizu() && lessVersion540;
    }

    /**
     * 判断是否是魅族平台的版本
     *
     * @param displayName
     */
    private static boolean isMeizuBoard(String[] displayName) {
        // A null Build.BOARD counts as not Meizu.
        String board = android.os.Build.BOARD;
        if (board == null) {
            return false;
        }
        for (String name : displayName) {
            if (board.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True below API 23.
     */
    public static boolean isLowVersion() {
        return android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.M;
    }
}
