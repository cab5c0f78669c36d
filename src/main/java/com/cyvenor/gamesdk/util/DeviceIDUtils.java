/*
 * Collects device identifiers once per process through the gzuliyujiang OAID library: unique ID,
 * Android ID, Widevine ID, pseudo ID and OAID, plus a filtered MAC address. init stores the
 * listener and runs internalInit, which the mInitialized flag limits to a single run. The
 * synchronous IDs are fetched immediately, while the OAID may arrive later through a callback.
 * Every completion path sets the OAID field, marks mObtainOAIDCompleted and then notifies the
 * listener. Callers should therefore read getOAID after the listener fires or once
 * isObtainOAIDCompleted returns true. Getters return an empty string instead of null.
 */
package com.cyvenor.gamesdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.github.gzuliyujiang.oaid.DeviceID;
import com.github.gzuliyujiang.oaid.IGetter;

import java.util.concurrent.atomic.AtomicBoolean;

public class DeviceIDUtils {
    private static final String TAG = "DeviceIDUtils";
    private static final String OAID_DEVICEID_CLASS_NAME = "com.github.gzuliyujiang.oaid.DeviceID";
    /**
     * Set at the start of the first internalInit run, before any work is done. isInitialized is
     * therefore true even if that run throws later.
     */
    private volatile AtomicBoolean mInitialized = new AtomicBoolean(false);
    /**
     * Becomes true once the OAID field holds its final value. That value is an ID, or an empty
     * string after an error or when OAID is unsupported.
     */
    private volatile AtomicBoolean mObtainOAIDCompleted = new AtomicBoolean(false);

    private String mUniqueID = null;
    private String mAndroidID = null;
    private String mWidevineID = null;
    private String mPseudoID = null;
    private String mOAID = null;
    private String mMacAddress = null;//Mac地址

    /**
     * Replaced on every init call. Only the listener stored at the moment a completion path runs
     * is notified.
     */
    private IDeviceIDListener mIDeviceIDListener;

    public interface IDeviceIDListener {
        void onObtainOAIDCompleted();
    }

    private static class DeviceIDHelperHolder {
        /**
         * Built when getInstance first touches the holder class. JVM class initialization ensures
         * only one instance is ever created.
         */
        private static final DeviceIDUtils sInstance = new DeviceIDUtils();
    }

    private DeviceIDUtils() {
    }

    public static DeviceIDUtils getInstance() {
        return DeviceIDHelperHolder.sInstance;
    }

    private static boolean hasOAIDDeviceIDClass() {
        final Class<?> clsOAIDDeviceID;
        try {
            // Class.forName throws when the library is not packaged, which ends in the catch block
            // and yields false.
            clsOAIDDeviceID = Class.forName(OAID_DEVICEID_CLASS_NAME);
            if (null != clsOAIDDeviceID) {
                return true;
            }
        } catch (ClassNotFoundException e) {
        }
        return false;
    }

    private void internalInit(final Context context) {
        // compareAndSet lets only the first caller through, so later init calls just replace the
        // listener. If the OAID callback is still pending at that point, the newer listener
        // receives it.
        if (mInitialized.compareAndSet(false, true)) {
            final Context applicationContext = context.getApplicationContext();
            mMacAddress = obtainMacAddress();
            if (hasOAIDDeviceIDClass()) {
                //调用OAID相关的静态方法
                mUniqueID = DeviceID.getUniqueID(applicationContext);
                mAndroidID = DeviceID.getAndroidID(applicationContext);
                mWidevineID = DeviceID.getWidevineID();
                mPseudoID = DeviceID.getPseudoID();

                if (DeviceID.supportedOAID(applicationContext)) {
                    DeviceID.getOAID(applicationContext, new IGetter() {
                        @Override
                        public void onOAIDGetComplete(String oaid) {
                            // The field is written before the flag is set. Because of
                            // AtomicBoolean's ordering, a reader that sees the flag also sees this
                            // value.
                            mOAID = TextUtils.isEmpty(oaid) ? "" : oaid;
                            mObtainOAIDCompleted.compareAndSet(false, true);
                            if (null != mIDeviceIDListener) {
                                mIDeviceIDListener.onObtainOAIDCompleted();
                            }
                        }

                        @Override
                        public void onOAIDGetError(Exception error) {
                            mOAID = "";
                            mObtainOAIDCompleted.compareAndSet(false, true);
                            if (null != mIDeviceIDListener) {
                                mIDeviceIDListener.onObtainOAIDCompleted();
                            }
                        }
                    });
                } else {
                    // An unsupported device or a missing library completes at once, so the
                    // listener is called before init returns.
                    mOAID = "";
                    mObtainOAIDCompleted.compareAndSet(false, true);
                    if (null != mIDeviceIDListener) {
                        mIDeviceIDListener.onObtainOAIDCompleted();
                    }
                }
            } else {
                mOAID = "";
                mObtainOAIDCompleted.compareAndSet(false, true);
                if (null != mIDeviceIDListener) {
                    mIDeviceIDListener.onObtainOAIDCompleted();
                }
            }
        }

    }

    /**
     * 获取MAC地址
     */
    private String obtainMacAddress() {
        // Rejects empty values, the all-zero and 02:00:00:00:00:00 addresses, anything without a
        // colon, and anything shorter than the 17 characters of a form like aa:bb:cc:dd:ee:ff.
        // Rejected values become null.
        String mac = DeviceUtils.getMacAddress();
        //滤重新检测下
        if (TextUtils.isEmpty(mac)
                || "00:00:00:00:00:00".equals(mac)
                || "02:00:00:00:00:00".equals(mac)
                || !mac.contains(":")
                || mac.length() < 17
        ) {
            mac = null;
        }
        return mac;
    }

    public String getAndroidID() {
        return TextUtils.isEmpty(mAndroidID) ? "" : mAndroidID;
    }

    public synchronized String getMacAddress() {
        // Repeats the lookup whenever the cached value is null or empty, since obtainMacAddress
        // may have found nothing during init. The method is synchronized, so only one lookup runs
        // at a time.
        if (TextUtils.isEmpty(mMacAddress)) mMacAddress = obtainMacAddress();
        return StringUtils.filterString(mMacAddress, "02:00:00:00:00:00");
    }

    public String getOAID() {
        return TextUtils.isEmpty(mOAID) ? "" : mOAID;
    }

    public String getPseudoID() {
        return TextUtils.isEmpty(mPseudoID) ? "" : mPseudoID;
    }

    public String getUniqueID() {
        return TextUtils.isEmpty(mUniqueID) ? "" : mUniqueID;
    }

    /**
     * 在6.0及以上系统中，请在调用getUniqueID()方法前，先调用如下语句：
     * if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
     * requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, <int requestCode>);
     * return;
     * }
     */
    public String getUniqueID(Context context) {
        if (!TextUtils.isEmpty(mUniqueID)) return mUniqueID;

        // Fetches only on Android 6.0 or later, with READ_PHONE_STATE granted and the library
        // present. Otherwise the value cached by init, possibly empty, is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && hasOAIDDeviceIDClass()) {
            mUniqueID = DeviceID.getUniqueID(context.getApplicationContext());
        }

        return getUniqueID();
    }

    public String getWidevineID() {
        return TextUtils.isEmpty(mWidevineID) ? "" : mWidevineID;
    }

    /**
     * 初始化OAID相关的信息，耗时较长，因此调用异步方法，且结果需要再次通过调用isObtainOAIDCompleted()方法取得
     * 在6.0及以上系统中，请在调用getUniqueID()方法前，先调用如下语句：
     * if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
     * requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, <int requestCode>);
     * return;
     * }
     */
    public void init(Context context, IDeviceIDListener listener) {
        try {
            // The listener is stored before internalInit so that completion paths running
            // synchronously inside it can already notify it.
            mIDeviceIDListener = listener;
            internalInit(context);
        } catch (Exception e) {
            // Exceptions are printed and swallowed. The initialized flag may already be set by
            // then, in which case a later init call does nothing.
            e.printStackTrace();
        }

    }

    public Boolean isInitialized() {
        return mInitialized.get();
    }

    /**
     * 判断是否已经获取OAID结束
     */
    public Boolean isObtainOAIDCompleted() {
        return mObtainOAIDCompleted.get();
    }
}
