/*
 * Gathers device identifiers into a singleton that init fills once. It reads the MAC address
 * first. Only if the OAID library can be loaded does it fetch the unique, Android, Widevine and
 * pseudo IDs and then the OAID. The OAID may arrive asynchronously, so the listener is notified
 * when an OAID outcome is known, whether value, unsupported or error. Getters turn a missing value
 * into "", and getMacAddress and getUniqueId(Context) retry reading a missing value on demand.
 */
package com.cyvenor.fusion.common;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIDUtils {

    private static final String TAG = "DeviceIDUtils";

    public interface IDeviceIDListener {

        void onObtainOAIDCompleted();
    }

    /**
     * initialized guards the one-time setup; oaidCompleted turns true once the OAID lookup has
     * produced a value or failed.
     */
    private volatile AtomicBoolean initialized;
    private volatile AtomicBoolean oaidCompleted;
    /**
     * Each init call replaces the listener, and the asynchronous OAID callback reads this field
     * when it fires. A listener set by a later init before that moment is the one notified.
     */
    private IDeviceIDListener listener;

    private String uniqueId;
    private String androidId;
    private String widevineId;
    private String pseudoId;

    private String oaid;
    private String macAddress;

    private DeviceIDUtils() {
        initialized = new AtomicBoolean(false);
        oaidCompleted = new AtomicBoolean(false);

        uniqueId = null;
        androidId = null;
        widevineId = null;
        pseudoId = null;

        oaid = null;
        macAddress = null;
    }

    private static class InstanceHolder {
        private static final DeviceIDUtils INSTANCE = new DeviceIDUtils();
    }

    private void initialize(Context context) {
        // compareAndSet lets only the first caller run setup, even with concurrent calls. If setup
        // throws midway, the flag stays true and setup is not retried.
        if (initialized.compareAndSet(false, true)) {
            Context appContext = context.getApplicationContext();
            // update MAC address at first.
            updateMacAddress();
            // DeviceID methods are only called when the OAID SDK is present.
            if (!isOaidSdkAvailable()) {
                // The listener is still told OAID is done, with an empty value, so callers waiting
                // on it are not left hanging.
                oaid = "";
                if (listener != null) {
                    listener.onObtainOAIDCompleted();
                }
                return;
            }
            uniqueId = DeviceID.getUniqueID(appContext);
            androidId = DeviceID.getAndroidID(appContext);
            widevineId = DeviceID.getWidevineID();
            pseudoId = DeviceID.getPseudoID();
            // When OAID is unsupported, the listener is notified here and getOAID below is
            // skipped, so completion is reported only once.
            if (!DeviceID.supportedOAID(appContext)) {
                oaid = "";
                oaidCompleted.compareAndSet(false, true);
                if (listener != null) {
                    listener.onObtainOAIDCompleted();
                }
                Log.i(TAG, "# >>> unsupported OAID, OAID: " + getOAID());
                return;
            }
            // The result may arrive later on another thread; until then getOAID returns "".
            DeviceID.getOAID(appContext, new IGetter() {
                @Override
                public void onOAIDGetComplete(String result) {
                    // A null or empty result is stored as "", so the OAID is never null after
                    // completion.
                    oaid = TextUtils.isEmpty(result) ? "" : result;
                    oaidCompleted.compareAndSet(false, true);
                    if (listener != null) {
                        listener.onObtainOAIDCompleted();
                    }
                    Log.i(TAG, "# >>> [F] OAID Complete, OAID: " + getOAID());
                }

                @Override
                public void onOAIDGetError(Exception error) {
                    oaid = "";
                    oaidCompleted.compareAndSet(false, true);
                    if (listener != null) {
                        listener.onObtainOAIDCompleted();
                    }
                    Log.e(TAG, "# >>> [F] OAID Error, OAID: " + getOAID());
                }
            });
        }
    }

    private void updateMacAddress() {
        macAddress = readMacAddress();
    }

    /**
     * 获取网卡mac地址
     * @return 网卡mac地址
     */
    private String readMacAddress() {
        String mac = DeviceUtils.getMacAddress();
        // A valid address here is one with colons, at least 17 characters long, and neither of the
        // two fixed placeholder values.
        if (TextUtils.isEmpty(mac) || "00:00:00:00:00:00".equals(mac) || "02:00:00:00:00:00".equals(mac)
                || !mac.contains(":") || mac.length() < 17) {
            return null;
        }
        return mac;
    }

    /**
     * 检查OAID SDK是否可用
     * @return true可用/false不可用
     */
    private static boolean isOaidSdkAvailable() {
        try {
            // Class.forName either returns a class or throws, so this reports true exactly when
            // the library is on the classpath.
            Class<?> clazzDeviceID = Class.forName("com.github.gzuliyujiang.oaid.DeviceID");
            if (clazzDeviceID != null) {
                return true;
            }
        } catch (ClassNotFoundException ignored) {
        }
        return false;
    }

    public static DeviceIDUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public String getAndroidId() {
        return TextUtils.isEmpty(androidId) ? "" : androidId;
    }

    /**
     * 获取网卡mac地址
     *
     * @return macAddress 网卡mac地址（保证有值）
     */
    public synchronized String getMacAddress() {
        // A missing address is re-read on every call, so a MAC that becomes readable later is
        // picked up; synchronized keeps the read and the write together.
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = readMacAddress();
        }
        return StringUtils.filterString(macAddress, "02:00:00:00:00:00");
    }

    public String getOAID() {
        return TextUtils.isEmpty(oaid) ? "" : oaid;
    }

    public String getPseudoId() {
        return TextUtils.isEmpty(pseudoId) ? "" : pseudoId;
    }

    public String getUniqueId() {
        return TextUtils.isEmpty(uniqueId) ? "" : uniqueId;
    }

    public String getUniqueId(Context context) {
        if (!TextUtils.isEmpty(uniqueId)) {
            return uniqueId;
        }
        // The ID is fetched here only on API 23 or later with READ_PHONE_STATE granted; otherwise
        // the cached value, or "", is returned.
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                (PackageManager.PERMISSION_GRANTED == context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE))) {
            uniqueId = DeviceID.getUniqueID(context.getApplicationContext());
        }
        return getUniqueId();
    }

    public String getWidevineId() {
        return TextUtils.isEmpty(widevineId) ? "" : widevineId;
    }

    public void init(Context context, IDeviceIDListener listener) {
        try {
            this.listener = listener;
            // The listener is stored before setup, so notifications sent during setup itself reach
            // it; any exception from setup is printed and swallowed.
            initialize(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Boolean isInitialized() {
        // True as soon as setup has started, even while the OAID is still pending.
        return initialized.get();
    }

    public Boolean isObtainOAIDCompleted() {
        return oaidCompleted.get();
    }
}
