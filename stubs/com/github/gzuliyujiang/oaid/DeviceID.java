// Stand-in for the Android_CN_OAID library's DeviceID (com.github.gzuliyujiang.oaid), called members
// only. No vendor OAID service is reached: OAID is unsupported and asking for it reports an error.
package com.github.gzuliyujiang.oaid;

import android.content.Context;
import android.media.MediaDrm;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceID {
    private static final UUID WIDEVINE_UUID = new UUID(0xEDEF8BA979D64ACEL, 0xA3C827DCD51D21EDL);

    public static boolean supportedOAID(Context context) {
        return false;
    }

    public static void getOAID(Context context, IGetter getter) {
        getter.onOAIDGetError(new UnsupportedOperationException("OAID is not supported on this device"));
    }

    public static String getAndroidID(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return null == id ? "" : id;
    }

    /**
     * The Widevine DRM device id as hex, or "" where Widevine is absent.
     */
    public static String getWidevineID() {
        MediaDrm drm = null;
        try {
            drm = new MediaDrm(WIDEVINE_UUID);
            StringBuilder hex = new StringBuilder();
            for (byte b : drm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Throwable e) {
            return "";
        } finally {
            if (null != drm && Build.VERSION.SDK_INT >= 28) {
                drm.close();
            }
        }
    }

    /**
     * An id made from the build properties, the same for devices of one model and build.
     */
    public static String getPseudoID() {
        String seed = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER
                + Build.MODEL + Build.PRODUCT + Build.FINGERPRINT;
        return UUID.nameUUIDFromBytes(seed.getBytes()).toString().replace("-", "");
    }

    /**
     * The Android id, else the Widevine id, else the pseudo id.
     */
    public static String getUniqueID(Context context) {
        String id = getAndroidID(context);
        if (TextUtils.isEmpty(id)) {
            id = getWidevineID();
        }
        if (TextUtils.isEmpty(id)) {
            id = getPseudoID();
        }
        return id;
    }
}
