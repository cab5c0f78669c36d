/*
 * Tracks the device's connectivity as an int code (1, 0 or 2) and keeps the IP and MAC addresses
 * stored in AppBaseInfoUtil in step with it. init holds the given context weakly and registers an
 * inner BroadcastReceiver for the connectivity-change action. Each broadcast works out the new
 * code and compares it with mOldNetworkType. Only when the code differs does it notify every
 * registered listener and then refresh the stored addresses. destroy unregisters the receiver,
 * drops the context and clears the listeners, so the singleton from getInstance must be given init
 * again before it observes anything.
 */
package com.cyvenor.gamesdk.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.cyvenor.gamesdk.sdk.ImgoGameApplicationWrapper;
import com.cyvenor.gamesdk.util.AppBaseInfoUtil;
import com.cyvenor.gamesdk.util.NetworkUtils;

import java.lang.ref.WeakReference;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class NetworkManager {

    public static final String CONNECTIVITY_CHANGE_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    /**
     * Marked volatile so that the unsynchronized first read in getInstance never sees a partly
     * constructed instance.
     */
    private static volatile NetworkManager Instance;

    // 1: wifi, 0: 移动网络, 2: 无网络
    public static int getCurrentNetworkType() {
        // Wifi is tested first, so when both checks would report true the result is 1.
        if (NetworkUtils.isWifiNetwork(ImgoGameApplicationWrapper.getAppContext()))
            return 1;
        if (NetworkUtils.isMobileNetwork(ImgoGameApplicationWrapper.getAppContext()))
            return 0;
        return 2;
    }


    public static String getCurrentNetworkTypeString() {
        // Turns the int code into text through NetworkType.toString, using whatever mapping that
        // class defines.
        return NetworkType.toString(getCurrentNetworkType());
    }

    /**
     * Double-checked locking: the lock is taken only while no instance exists, and the second
     * check inside it stops two threads from each creating one.
     */
    public static NetworkManager getInstance() {
        if (Instance != null) {
            return Instance;
        }
        synchronized (NetworkManager.class) {
            if (Instance != null) {
                return Instance;
            }
            Instance = new NetworkManager();
            return Instance;
        }
    }

    /**
     * Refreshes both stored addresses for the new code; the receiver calls it only after all
     * listeners have been told.
     */
    private void doNetWorkChange(Context c, int networkType) {
        setIPAddress(c, networkType);
        setMacAddress();
    }

    /**
     * Held weakly so the manager, which lives as long as the process, does not keep the context
     * alive; every read must handle a cleared reference.
     */
    private WeakReference<Context> mReference;
    private NetworkChangeReceiver networkReceiver;
    /**
     * Listeners are called in the order they were added; addOnNetworkChangeListener rejects
     * duplicates.
     */
    private List<OnNetworkChangedListener> mOnNetworkChangeListenerList = new ArrayList<>();
    /**
     * Last code seen. It starts at 1, is reset to 1 on unregister and is overwritten with the live
     * value in registerObserver.
     */
    private int mOldNetworkType = 1;

    private NetworkManager() {

    }

    /**
     * Dereferences mReference directly, so it must run only after init has set it.
     */
    private void registerObserver() {
        Context context = mReference.get();
        if (context == null) return;
        // Drops any earlier receiver so that calling init twice never leaves two receivers
        // registered.
        unregisterObserver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(CONNECTIVITY_CHANGE_ACTION);
        filter.setPriority(1000);
        networkReceiver = new NetworkChangeReceiver();
        // Taken before registering, so the first broadcast only triggers a notification if the
        // state differs from the state at registration.
        mOldNetworkType = getCurrentNetworkType();
        context.registerReceiver(networkReceiver, filter);
    }

    /**
     * For code 0 it scans the interfaces, and for code 1 it reads the wifi connection. Any other
     * code, such as 2, leaves the stored address unchanged.
     */
    private void setIPAddress(Context c, int networkType) {
        if (c.getSystemService(Context.CONNECTIVITY_SERVICE) == null)
            return;

        try {
            if (networkType == 0) {
                //使用2G/3G移动网络
                try {
                    for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                            .hasMoreElements(); ) {
                        NetworkInterface intf = en.nextElement();
                        for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                                .hasMoreElements(); ) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            // Each non-loopback IPv4 address is stored in turn, so the last one
                            // enumerated is the value that remains.
                            if (!inetAddress.isLoopbackAddress()
                                    && inetAddress instanceof Inet4Address
                            ) {
                                AppBaseInfoUtil.setIpAddress(inetAddress.getHostAddress());
                            }
                        }
                    }
                } catch (SocketException e) {
                    e.printStackTrace();
                }
            } else if (networkType == 1) {
                //使用wifi网络
                WifiManager wifiManager = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                if (wifiManager == null) {
                    return;
                }
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                // WifiInfo reports the address as a packed int; AppBaseInfoUtil.intIP2StringIP
                // turns it into text.
                int ipAddress = wifiInfo.getIpAddress();
                String ip = AppBaseInfoUtil.intIP2StringIP(ipAddress);
                AppBaseInfoUtil.setIpAddress(ip);
            }
        } catch (Exception e) {
            // Any failure here is only logged, and the previously stored address is kept.
            e.printStackTrace();
        }
    }


    /**
     * 获取wlan0接口的mac地址并保存
     */
    private void setMacAddress() {
        // Only an interface named wlan0, in any letter case, is used. If its hardware address is
        // null, the method returns without changing the stored MAC.
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                if (!nif.getName().equalsIgnoreCase("wlan0")) continue;

                byte[] macBytes = nif.getHardwareAddress();
                if (macBytes == null) {
                    return;
                }

                StringBuilder sb = new StringBuilder();
                for (byte b : macBytes) {
                    // Each byte becomes two uppercase hex digits followed by a colon. For example,
                    // bytes 0x0A and 0x1B give "0A:1B:", and the trailing colon is removed below
                    // to leave "0A:1B".
                    sb.append(String.format("%02X:", b));
                }
                // Guards the trim for a zero-length address, which would leave the builder empty.
                if (sb.length() > 0) {
                    sb.deleteCharAt(sb.length() - 1);
                }

                AppBaseInfoUtil.setMacAddress(sb.toString());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing when init was never called or the context has been collected; in that case the
     * receiver field is left as it is.
     */
    private void unregisterObserver() {
        Context context = mReference == null ? null : mReference.get();
        if (context == null) return;

        if (networkReceiver != null) {
            context.unregisterReceiver(networkReceiver);
            networkReceiver = null;
        }
        // Restores the initial value, so the next registerObserver starts from a fresh snapshot.
        mOldNetworkType = 1;
    }

    /**
     * Duplicates are found with contains, which uses equals, so the same listener is never called
     * twice per change.
     */
    public void addOnNetworkChangeListener(OnNetworkChangedListener listener) {
        if (!mOnNetworkChangeListenerList.contains(listener))
            mOnNetworkChangeListenerList.add(listener);
    }


    /**
     * Reads and writes the outer mOldNetworkType and listener list, so all change detection
     * happens through this receiver.
     */
    private class NetworkChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            // When the broadcast says there is no connectivity, the code is set straight to 2
            // without querying NetworkUtils.
            boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
            if (noConnectivity) {
                if (mOldNetworkType != 2) {
                    mOldNetworkType = 2;

                    // Listeners run before doNetWorkChange, so a listener that reads
                    // AppBaseInfoUtil during the callback still sees the previous addresses.
                    for (OnNetworkChangedListener listener : mOnNetworkChangeListenerList) {
                        if (listener != null)
                            listener.onNetworkChanged(2);
                    }
                    doNetWorkChange(context, 2);
                }
            } else {
                final String action = intent.getAction();
                if (TextUtils.equals(action, CONNECTIVITY_CHANGE_ACTION)) {
                    int networkType = getCurrentNetworkType();
                    // Example: the stored code is 1 and wifi drops while mobile data stays up. The
                    // query returns 0, listeners receive 0, and the IP is re-read from the network
                    // interfaces.
                    if (mOldNetworkType != networkType) {
                        mOldNetworkType = networkType;

                        for (OnNetworkChangedListener listener : mOnNetworkChangeListenerList) {
                            if (listener != null)
                                listener.onNetworkChanged(networkType);
                        }
                        doNetWorkChange(context, networkType);
                    }
                }
            }

        }
    }


    /**
     * unregisterObserver needs the context, so it must run before mReference is cleared.
     */
    public void destroy() {
        unregisterObserver();
        mReference = null;
        if (mOnNetworkChangeListenerList != null)
            mOnNetworkChangeListenerList.clear();
    }


    /**
     * The context is held only weakly, so it should outlive the manager, as the application
     * context does.
     */
    public void init(Context application) {
        mReference = new WeakReference<>(application);
        registerObserver();
    }


    public void removeOnNetworkChangedListener(OnNetworkChangedListener listener) {
        mOnNetworkChangeListenerList.remove(listener);
    }

}
