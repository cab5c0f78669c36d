/*
 * Records game events in two ways: some methods forward to the PrimaryTracker and SecondaryTracker
 * objects, and most also build a string map that is sent through EventReporter. The trackers are
 * created only by the first init call, so events reported earlier still reach EventReporter but
 * skip the trackers. Most report maps carry the current ocv, and setOCV replaces it for all later
 * events. Errors while building or sending a report map are caught and printed; tracker calls sit
 * outside those try blocks.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.app.Application;

import com.cyvenor.android.common.okhttp.CallManager;
import com.cyvenor.android.report.EventReporter;
import com.cyvenor.android.tracker.PrimaryTracker;
import com.cyvenor.android.tracker.SecondaryTracker;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util.StringUtils;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * A singleton; all state lives in the one instance returned by getInstance.
 */
public class ImgoAnalysisManager {

    private static final String TAG = ImgoAnalysisManager.class.getSimpleName();

    private ImgoAnalysisManager() {
        initialized = new AtomicBoolean(false);
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once.
     */
    private static class InstanceHolder {
        private static final ImgoAnalysisManager instance = new ImgoAnalysisManager();
    }

    public static ImgoAnalysisManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Both trackers stay null until init runs. Every tracker call checks for null, so calls made
     * before init skip the tracker part.
     */
    private PrimaryTracker mPrimaryTracker;
    private SecondaryTracker mSecondaryTracker;
    private volatile AtomicBoolean initialized;
    /**
     * Empty until setOCV is called, and copied into most report maps at report time.
     */
    private String ocv = "";

    public void init(Application application) {
        // compareAndSet lets only the first caller through, so the trackers are built at most
        // once; later or concurrent calls return without touching the existing trackers.
        if (initialized.compareAndSet(false, true)) {
            mPrimaryTracker = new PrimaryTracker();
            mSecondaryTracker = new SecondaryTracker();

            mPrimaryTracker.init(application);
            mSecondaryTracker.init(application);
        }
    }

    public void register(String channel, String version, boolean enable) {
        // Null until init, so a register call made before init is dropped without error.
        if (null != mPrimaryTracker) {
            mPrimaryTracker.register(channel, version, enable);
        }
    }

    /**
     * Resume and pause go only to the SecondaryTracker, while destroy goes only to the
     * PrimaryTracker.
     */
    public void lifeCycleOnResume(Activity activity) {
        if (null != mSecondaryTracker) {
            mSecondaryTracker.onResume(activity);
        }
    }

    public void lifeCycleOnPause(Activity activity) {
        if (null != mSecondaryTracker) {
            mSecondaryTracker.onPause(activity);
        }

        // Pending calls in group -2 are cancelled only when the activity is finishing, not on an
        // ordinary pause. onDestroy does the same, so both may run for one finishing activity.
        if (null != activity && activity.isFinishing()) {
            CallManager.getInstance().cancelGroup(-2);
        }
    }

    /**
     * No tracker or report is called on stop.
     */
    public void lifeCycleOnStop(Activity activity) {

    }

    public void lifeCycleOnDestroy(Activity activity) {
        if (null != mPrimaryTracker) {
            mPrimaryTracker.onDestroy(activity);
        }

        if (null != activity && activity.isFinishing()) {
            CallManager.getInstance().cancelGroup(-2);
        }
    }

    public void login(int channel, String pageName, String actionName, String label, boolean isSuccess, String failReason) {
        if (null != mPrimaryTracker) {
            mPrimaryTracker.login(channel, pageName, actionName, label, isSuccess, failReason);
        }

        // Reported whether or not the tracker exists.
        reportLogin(channel, pageName, actionName, label, isSuccess, failReason);
    }

    public void logout(String pageName, String actionName) {
        // The two arguments become the logout map's userId and unionId values.
        reportLogout(pageName, actionName);
    }

    private void reportLogout(String userId, String unionId) {
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("eventType", "logout");
            behavorParam.put("userId", userId);
            behavorParam.put("unionId", unionId);
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.LOGOUT, behavorParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dataType reaches both the SecondaryTracker and the report, where it is sent as a decimal
     * string, e.g. 3 becomes "3".
     */
    public void roleBehavior(int dataType, String userId, String unionId, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        if (null != mSecondaryTracker) {
            mSecondaryTracker.roleBehavior(dataType, userId, unionId, serverId, serverName, roleId, roleName, roleLevel);
        }

        reportRoleBehavior(dataType, userId, unionId, serverId, serverName, roleId, roleName, roleLevel);
    }

    private void reportRoleBehavior(int dataType, String userId, String unionId, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        // An exception from building or sending the map is printed and swallowed, so a reporting
        // failure doesn't interrupt the caller.
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("dataType", dataType + "");
            behavorParam.put("userId", userId);
            behavorParam.put("unionId", unionId);
            behavorParam.put("serverId", StringUtils.filterString(serverId, ""));
            behavorParam.put("serverName", StringUtils.filterString(serverName, ""));
            behavorParam.put("roleId", StringUtils.filterString(roleId, ""));
            behavorParam.put("roleName", StringUtils.filterString(roleName, ""));
            behavorParam.put("roleLevel", StringUtils.filterString(roleLevel, ""));
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.ROLE, behavorParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void reportLogin(int channel, String pageName, String actionName, String label, boolean isSuccess, String failReason) {
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("result", (isSuccess ? "1" : "0"));
            // The parameters map onto the report by position: pageName is sent as userId,
            // actionName as unionId, label as account and channel as way. isSuccess becomes result
            // "1" or "0".
            behavorParam.put("userId", pageName);
            behavorParam.put("unionId", actionName);
            behavorParam.put("account", label);
            behavorParam.put("way", channel + "");
            behavorParam.put("failDetail", StringUtils.filterString(failReason, ""));
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.LOGIN, behavorParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void purchase(String userId, String unionId, String orderId, int payType, String productId,
                         String productName, String productDesc, int amount, String serverId, String serverName,
                         String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        if (null != mPrimaryTracker) {
            mPrimaryTracker.purchase(userId, unionId, orderId, payType, productId, productName, productDesc, amount, serverId, serverName, roleId, roleName, roleLevel, success, failDetail);
        }

        // The SecondaryTracker sees only successful purchases, while the PrimaryTracker and the
        // report receive every attempt.
        if (success) {
            if (null != mSecondaryTracker) {
                mSecondaryTracker.purchase(userId, unionId, orderId, payType, productId, productName, productDesc, amount, serverId, serverName, roleId, roleName, roleLevel, success, failDetail);
            }
        }

        // productDesc is not part of the report map, and the int amount widens to the long
        // parameter.
        reportPay(userId, unionId, orderId, payType, productId, productName, amount, serverId, serverName, roleId, roleName, roleLevel, success, failDetail);
    }

    private void reportPay(String userId, String unionId, String orderId, int payType, String productId,
                           String productName, long amount, String serverId, String serverName,
                           String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        // Same field layout as reportOrder except for eventType "pay" and EventType.PAY. Both
        // include result and failDetail, so failed attempts are reported too.
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("eventType", "pay");
            behavorParam.put("userId", userId);
            behavorParam.put("unionId", unionId);
            behavorParam.put("orderId", StringUtils.filterString(orderId, ""));
            behavorParam.put("payment", paymentChannelName(payType));
            behavorParam.put("productId", StringUtils.filterString(productId, ""));
            behavorParam.put("productName", StringUtils.filterString(productName, ""));
            // The amount is sent as its decimal string, e.g. 600 becomes "600".
            behavorParam.put("amount", amount + "");
            behavorParam.put("serverId", StringUtils.filterString(serverId, ""));
            behavorParam.put("serverName", StringUtils.filterString(serverName, ""));
            behavorParam.put("roleId", StringUtils.filterString(roleId, ""));
            behavorParam.put("roleName", StringUtils.filterString(roleName, ""));
            behavorParam.put("roleLevel", StringUtils.filterString(roleLevel, ""));
            behavorParam.put("result", success ? "1" : "0");
            behavorParam.put("failDetail", StringUtils.filterString(failDetail, ""));
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.PAY, behavorParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void order(String userId, String unionId, String orderId, int payType, String productId,
                      String productName, String productDesc, int amount, String serverId, String serverName,
                      String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        if (null != mPrimaryTracker) {
            mPrimaryTracker.order(userId, unionId, orderId, payType, productId, productName, productDesc, amount, serverId, serverName, roleId, roleName, roleLevel, success, failDetail);
        }

        // As with purchase, productDesc is left out of the report. Orders reach only the
        // PrimaryTracker, with no filter on success.
        reportOrder(userId, unionId, orderId, payType, productId, productName, amount, serverId, serverName, roleId, roleName, roleLevel, success, failDetail);
    }

    private void reportOrder(String userId, String unionId, String orderId, int payType, String productId,
                             String productName, long amount, String serverId, String serverName,
                             String roleId, String roleName, String roleLevel, boolean success, String failDetail) {
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("eventType", "order");
            behavorParam.put("userId", userId);
            behavorParam.put("unionId", unionId);
            behavorParam.put("orderId", StringUtils.filterString(orderId, ""));
            behavorParam.put("payment", paymentChannelName(payType));
            behavorParam.put("productId", StringUtils.filterString(productId, ""));
            behavorParam.put("productName", StringUtils.filterString(productName, ""));
            behavorParam.put("amount", amount + "");
            behavorParam.put("serverId", StringUtils.filterString(serverId, ""));
            behavorParam.put("serverName", StringUtils.filterString(serverName, ""));
            behavorParam.put("roleId", StringUtils.filterString(roleId, ""));
            behavorParam.put("roleName", StringUtils.filterString(roleName, ""));
            behavorParam.put("roleLevel", StringUtils.filterString(roleLevel, ""));
            behavorParam.put("result", success ? "1" : "0");
            behavorParam.put("failDetail", StringUtils.filterString(failDetail, ""));
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.ORDER, behavorParam);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps payType to the payment value: 1 gives "wxwap", 2 gives "aliapp", and any other number
     * gives an empty string, e.g. payType 3 is reported with an empty payment.
     */
    private String paymentChannelName(int channel) {
        switch (channel) {
            case 1:
                return "wxwap";
            case 2:
                return "aliapp";
            default:
                return "";
        }
    }

    public void launch(boolean isFirstLaunch, boolean isSuccess, String failReason) {
        reportLaunch(isFirstLaunch, isSuccess, failReason);
    }

    /**
     * Launch reports carry no ocv and call no tracker, so they can be sent before init or setOCV.
     */
    private void reportLaunch(boolean isFirstInstall, boolean isSuccess, String failReason) {
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("result", (isSuccess ? "1" : "0"));
            behavorParam.put("firstLaunch", (isFirstInstall ? "1" : "0"));
            behavorParam.put("failDetail", StringUtils.filterString(failReason, ""));
            LogUtil.i(TAG, "# >>> report launch <new>");
            EventReporter.getInstance().report(EventReporter.EventType.LAUNCH, behavorParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Goes straight to EventReporter; pageName and actionName are sent as userId and unionId.
     */
    public void reportBuoy(String pageName, String actionName) {
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("eventType", "buoy");
            behavorParam.put("userId", pageName);
            behavorParam.put("unionId", actionName);
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.BUOY, behavorParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * result is sent in decimal as given, e.g. 2 becomes "2", unlike the boolean results
     * elsewhere, which become "1" or "0".
     */
    public void reportIdentity(String pageName, String actionName, int result, String failReason) {
        try {
            HashMap<String, String> behavorParam = new HashMap<>();
            behavorParam.put("userId", pageName);
            behavorParam.put("unionId", actionName);
            behavorParam.put("result", result + "");
            behavorParam.put("failDetail", StringUtils.filterString(failReason, ""));
            behavorParam.put("ocv", ocv);
            EventReporter.getInstance().report(EventReporter.EventType.IDENTITY, behavorParam);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Takes effect for events reported after this call; earlier reports keep the value they were
     * built with. The new value is also written to the log.
     */
    public void setOCV(String ocv) {
        this.ocv = ocv;
        LogUtil.i(TAG, "# >>> ocv: " + this.ocv);
    }

    /**
     * Returns the value last set, or an empty string before any setOCV.
     */
    public String getOCV() {
        return ocv;
    }

}
