/*
 * Holds one lazily created instance per process that supplies device identifiers, carrier
 * information and the screen size captured when the instance is built. The constructor loads
 * identifiers stored earlier through PreferencesUtil. Each identifier getter returns its cached
 * value if it is non-empty. Otherwise it builds a new value from ANDROID_ID or a random UUID,
 * keeps it in a field and saves it back through PreferencesUtil. getEncodeDeviceId, getUniqueID
 * and getUniqueIDNoneI each keep their own field and preference key, so the three identifiers are
 * produced independently and can differ from one another.
 */
package com.cyvenor.gamesdk.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.encryption.Encode;

import java.util.HashSet;
import java.util.Random;
import java.util.UUID;

public final class DeviceFactory {
    private static final String TAG = "DeviceFactory";

    /**
     * Maximum length of getUniqueID values. getUniqueIDNoneI and reCreateDidForTest cap their
     * values one shorter, at 15 characters.
     */
    private static final int UNIQUE_ID_LENGTH = 16;
    /**
     * Values refused as device identifiers. The static block below fills this set, and a source
     * value found here is replaced by a random UUID.
     */
    private static final HashSet<String> INVALID_DID = new HashSet<>();

    /**
     * Volatile so that the double-checked locking in getIns never hands out a reference to a
     * partly constructed instance.
     */
    private static volatile DeviceFactory sIns = null;

    private Context mCtx = null;
    /**
     * Display size in pixels, read once in the constructor. Later rotation or display changes are
     * not reflected here.
     */
    public int mScreenWidth = 0;
    public int mScreenHeight = 0;
    /**
     * Cache for getSystemNetworkOperator. Null means the operator has not been queried yet.
     */
    private String mSystemNetworkOperator = null;
    private String mUniqueID = null;
    private String mUniqueIDNoneI = null;

    String uncodedDeviceId=null; //未加密的 DeviceId
    String encodeDeviceId; //加密后的DeviceId
    private String imei;
    private String android_id;//存储的本地

    private DeviceFactory() {
        // The application context must already be available when getIns first runs, because it is
        // dereferenced at once.
        mCtx = ImgoGameApplicationWrapper.getAppContext();
        DisplayMetrics dm = mCtx.getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        // Identifiers saved by earlier runs. A null or empty value makes the matching getter
        // generate and store a new one.
        mUniqueID = PreferencesUtil.getString(PREF_DEVICE_INFO_UNIQUE_ID_v1, null);
        mUniqueIDNoneI = PreferencesUtil.getString(PREF_DEVICE_INFO_UNIQUE_ID_v1_NONE_I, null);
        uncodedDeviceId =  PreferencesUtil.getString(PREF_DEVICE_INFO_UNIQUE_UNCODED, null);
        encodeDeviceId = PreferencesUtil.getString(PREF_DEVICE_INFO_UNIQUE_ENCODE, null);
        imei = PreferencesUtil.getString(PREF_DEVICE_INFO_IMEI, null);
        android_id  = PreferencesUtil.getString(PREF_DEVICE_INFO_ANDROID_ID, null);
    }

    static {
        INVALID_DID.add("000000000000000");
        INVALID_DID.add("012345678912345");
        INVALID_DID.add("812345678912345");
        INVALID_DID.add("867731020001006");
        INVALID_DID.add("865407010000009");
        INVALID_DID.add("00000000");
        INVALID_DID.add("812345678912343");
        INVALID_DID.add("0");
        INVALID_DID.add("111111111111111");
        INVALID_DID.add("111111111111119");
        INVALID_DID.add("865166026030406");
        INVALID_DID.add("864892020288317");
    }

    public static DeviceFactory getIns() {
        // The first check runs without the lock so later calls stay cheap. The second check,
        // inside the lock, stops two threads that both saw null from building two instances.
        if (null == sIns) {
            synchronized (DeviceFactory.class) {
                if (null == sIns) {
                    sIns = new DeviceFactory();
                }
            }
        }
        return sIns;
    }

    private String getNetworkOperator() {
        String networkOperator = null;
        try {
            // Any failure, such as a missing telephony service, leaves the result null. Null is
            // returned as an empty string, so callers never receive null.
            TelephonyManager telephonyManager = (TelephonyManager) mCtx.getSystemService(Context.TELEPHONY_SERVICE);
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return networkOperator == null ? "" : networkOperator;
    }

    /**
     * ASCII-only test. Letters from other scripts and symbols such as '-' fail it, and the callers
     * replace those characters.
     */
    private boolean isDigitOrLetter(char ch) {
        return (ch >= '0' && ch <= '9') || (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z');
    }

    /**
     * The category is picked first with equal odds, so a digit comes out one time in three even
     * though digits are only 10 of the 62 possible characters. A new Random is created on every
     * call.
     */
    private char randomDigitOrLetter() {
        Random r = new Random();
        int tag = r.nextInt(3);
        // 0:Digit 1:Upper letter 2:Lower letter
        char value;
        if (tag == 0) {
            value = (char) ('0' + r.nextInt(10));
        } else if (1 == tag) {
            value = (char) ('A' + r.nextInt(26));
        } else {
            value = (char) ('a' + r.nextInt(26));
        }
        return value;
    }

    public String getEncodeDeviceId() {
        // Locks on the class, the same monitor getIns uses, and checks the cache inside the lock.
        // Concurrent callers therefore generate and store only one value.
        synchronized (DeviceFactory.class) {
            if (!TextUtils.isEmpty(encodeDeviceId)) {
                return encodeDeviceId;
            }
            String tmpAndroidId = null;
            try {
                tmpAndroidId = Settings.Secure.getString(mCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
                // This particular ANDROID_ID value is treated as if no ID were available, which
                // leads to a random UUID below.
                if (TextUtils.equals("9774d56d682e549c", tmpAndroidId)) {
                    tmpAndroidId = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Null, empty or listed IDs fall back to a random UUID. That UUID only stays the same
            // across runs because it is saved below.
            if (TextUtils.isEmpty(tmpAndroidId) || INVALID_DID.contains(tmpAndroidId)) {
                tmpAndroidId = UUID.randomUUID().toString();
            }
            uncodedDeviceId =tmpAndroidId;
            // Both the raw value and its Encode.Md5 digest are kept, but only the digest is
            // returned.
            encodeDeviceId = Encode.Md5(tmpAndroidId, false);

            //存入本地数据库
            PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_UNIQUE_UNCODED, uncodedDeviceId);
            // Both values are saved so that the constructor can restore them on the next start.
            PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_UNIQUE_ENCODE, encodeDeviceId);

            return encodeDeviceId;
        }

    }

    private static final String PREF_DEVICE_INFO_UNIQUE_UNCODED = "pref_device_info_unique_uncoded";//未加密的did
    private static final String PREF_DEVICE_INFO_UNIQUE_ENCODE = "pref_device_info_unique_encode";//加密的did
    private static final String PREF_DEVICE_INFO_IMEI = "pref_device_info_imei";
    private static final String PREF_DEVICE_INFO_ANDROID_ID = "pref_device_info_android_id";



    private static final String PREF_DEVICE_INFO_UNIQUE_ID_v1 = "pref_device_info_unique_id_v1";
    private static final String PREF_DEVICE_INFO_UNIQUE_ID_v1_NONE_I = "pref_device_info_unique_id_v1_none_i";

    public String getSimOperator() {
        String systemUa = getNetworkOperator();
        // Compares the registered network's operator code exactly against three groups, each
        // mapped to one carrier display name. An empty or unlisted code falls through to the
        // fallback name.
        if ("46001".equals(systemUa) || "46006".equals(systemUa) || "46009".equals(systemUa)) {
            return "中国联通";
        } else if ("46000".equals(systemUa) || "46002".equals(systemUa) || "46004".equals(systemUa) || "46007".equals(systemUa)) {
            return "中国移动";
        } else if ("46003".equals(systemUa) || "46005".equals(systemUa) || "46011".equals(systemUa)) {
            return "中国电信";
        }
        return "其它";
    }

    public String getSystemNetworkOperator() {
        // The first result is cached even when it is empty, because getNetworkOperator never
        // returns null. The operator is not queried again for the life of the instance.
        if (mSystemNetworkOperator == null) {
            mSystemNetworkOperator = getNetworkOperator();
        }
        return mSystemNetworkOperator;
    }

    public String getUniqueID() {
        if (!TextUtils.isEmpty(mUniqueID)) {
            return mUniqueID;
        }
        // no device id source is queried here, so a random UUID is always used
        String deviceId = null;
        if (TextUtils.isEmpty(deviceId) || INVALID_DID.contains(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }
        deviceId = "i" + (deviceId == null ? "" : deviceId);

        int len = deviceId.length();
        // Worked example: UUID 3f2a9c1e-7b4d-4c1a-... becomes 'i3f2a9c1e-7b4d-4c1a...' (37
        // characters), which is cut to 'i3f2a9c1e-7b4d-4'. The loop then swaps both hyphens for
        // random letters or digits, leaving 16 ASCII alphanumerics that start with 'i'.
        if (len > UNIQUE_ID_LENGTH) {
            deviceId = deviceId.substring(0, UNIQUE_ID_LENGTH);
        }
        len = deviceId.length();
        StringBuilder uniqueId = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = deviceId.charAt(i);
            if (!isDigitOrLetter(ch)) {
                ch = randomDigitOrLetter();
            }
            uniqueId.append(ch);
        }
        mUniqueID = uniqueId.toString();
        // Saved under the v1 key so that the constructor restores this value on the next start.
        PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_UNIQUE_ID_v1, mUniqueID);
        return mUniqueID;
    }

    public String getUniqueIDNoneI() {
        if (!TextUtils.isEmpty(mUniqueIDNoneI)) {
            return mUniqueIDNoneI;
        }
        String androidId = null;
        if (TextUtils.isEmpty(androidId)) {
            try {
                // This literal key equals Settings.Secure.ANDROID_ID, the same source
                // getEncodeDeviceId reads.
                androidId = Settings.Secure.getString(mCtx.getContentResolver(), "android_id");
                if (TextUtils.equals("9774d56d682e549c", androidId)) {
                    androidId = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (TextUtils.isEmpty(androidId) || INVALID_DID.contains(androidId)) {
            androidId = UUID.randomUUID().toString();
        }

        if (androidId == null) {
            androidId = "";
        }

        // Example: a 16-character ANDROID_ID keeps its first 15 characters. A UUID fallback keeps
        // '3f2a9c1e-7b4d-4', and its two hyphens are then replaced by random alphanumerics.
        int len = androidId.length();
        if (len > (UNIQUE_ID_LENGTH - 1)) {
            androidId = androidId.substring(0, UNIQUE_ID_LENGTH - 1);
        }
        len = androidId.length();
        StringBuilder uniqueId = new StringBuilder();
        for (int i = 0; i < len; i++) {
            char ch = androidId.charAt(i);
            if (!isDigitOrLetter(ch)) {
                ch = randomDigitOrLetter();
            }
            uniqueId.append(ch);
        }
        mUniqueIDNoneI = uniqueId.toString();
        PreferencesUtil.putStringAsyn(PREF_DEVICE_INFO_UNIQUE_ID_v1_NONE_I, mUniqueIDNoneI);
        return mUniqueIDNoneI;
    }

    /**
     * Replaces both unique IDs with a fresh UUID in memory only. Nothing is written to
     * preferences, the encoded device ID is left as it is, and characters are not filtered, so
     * UUID hyphens remain, e.g. 'i3f2a9c1e-7b4d-4' and '3f2a9c1e-7b4d-4'.
     */
    public void reCreateDidForTest() {
        String androidId = UUID.randomUUID().toString();
        mUniqueID = "i" + androidId;
        if (mUniqueID.length() > UNIQUE_ID_LENGTH) {
            mUniqueID = mUniqueID.substring(0, UNIQUE_ID_LENGTH);
        }
        mUniqueIDNoneI = androidId;
        if (mUniqueIDNoneI.length() > (UNIQUE_ID_LENGTH - 1)) {
            mUniqueIDNoneI = mUniqueIDNoneI.substring(0, UNIQUE_ID_LENGTH - 1);
        }
    }
}
