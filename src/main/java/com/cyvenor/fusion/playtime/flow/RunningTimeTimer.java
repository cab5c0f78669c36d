/*
 * Periodically reports how long the app has been running, using an AlarmManager broadcast as the
 * tick. startTimer registers tickReceiver and schedules the first alarm. Each tick re-arms an
 * exact alarm on API 19 and later and calls reportRunningTime, which measures uptime since the
 * last report and sends the total still owed. Activity lifecycle hooks pause the timer, stopping
 * it and sending a final report, and resume it on the next activity start. The elapsed counters
 * are shared between the lifecycle, receiver and network callback code under a lock on the class.
 */
package com.cyvenor.fusion.playtime.flow;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.cyvenor.fusion.AccountManager;
import com.cyvenor.fusion.MangoMiddleware;
import com.cyvenor.fusion.account.AccountInfo;
import com.cyvenor.fusion.common.ContextProvider;
import com.cyvenor.fusion.common.ProcessHelper;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.network.NetworkApi;
import com.cyvenor.fusion.network.ResponseCallback2;
import com.cyvenor.fusion.network.order.TimestampRequest;
import com.cyvenor.fusion.network.response.PopupData;
import com.cyvenor.fusion.network.response.TimestampResponse;
import com.cyvenor.fusion.utils.PopupUtils;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class RunningTimeTimer {
    private static final String EMPTY_STRING = "";

    /**
     * Ignores intents without the timer action. On API 19 and later setExact fires only once, so
     * each tick schedules the next one intervalMillis later with the wakeup variant. Below that,
     * the repeating alarm set in startTimer repeats by itself. The report is sent after re-arming.
     */
    private BroadcastReceiver tickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction() == null) {
                return;
            }
            if (!(intent.getAction()).equals("com.cyvenor.fusion.running.time.action")) {
                return;
            }
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                Context context1 = ContextProvider.getApplicationContext();
                if (context1 != null) {
                    AlarmManager alarmManager =
                        (AlarmManager) context1.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null && alarmIntent != null) {
                        long triggerAtTime = SystemClock.elapsedRealtime() + intervalMillis;
                        alarmManager.setExact(
                            AlarmManager.ELAPSED_REALTIME_WAKEUP,
                            triggerAtTime,
                            alarmIntent);
                    }
                }
            }
            reportRunningTime();
        }
    };
    /**
     * Created in startTimer; used by the receiver to re-arm and by stopTimer to cancel.
     */
    private PendingIntent alarmIntent;

    /**
     * started is true from startTimer until stopTimer and guards against double register and
     * unregister. pendingStart is set only by pauseTimer, so onActivityStarted restarts only a
     * timer that had been running.
     */
    private AtomicBoolean started        = new AtomicBoolean(false);
    private AtomicBoolean reportEnabled  = new AtomicBoolean(false);
    private AtomicBoolean pendingStart  = new AtomicBoolean(false);
    /**
     * Default tick of 30 000 ms; Long.MAX_VALUE is used elsewhere for a stopped timer.
     */
    private long intervalMillis          = 30 * 1000;
    /**
     * Uptime in milliseconds at the last start or report; 0 means not yet set.
     */
    private long lastUptime              = 0;
    private long totalElapsed            = 0;
    /**
     * Time already measured but not acknowledged by a successful report; it is added into the next
     * total that is sent.
     */
    private long reportedElapsed         = 0;

    private RunningTimeTimer() {
    }

    private static class TimerSingletonHolder {
        private static final RunningTimeTimer INSTANCE = new RunningTimeTimer();
    }

    public static RunningTimeTimer getInstance() {
        return TimerSingletonHolder.INSTANCE;
    }

    private void showPopup(final PopupData popupInfo) {
        PopupUtils.show(
            MangoMiddleware.getInstance().getActivity(),
            popupInfo.getTitle(),
            popupInfo.getMessage(),
            popupInfo.getCloseButtonText(),
            new PopupUtils.DismissListener() {
                @Override
                public void onDismiss(Activity activity) {
                    if (!activity.isFinishing()) {
                        activity.finish();
                    }
                    ProcessHelper.killAppProcesses();
                }
            });
    }

    /**
     * Parses the error message as JSON. It returns true only for code 80000 with a data object,
     * after scheduling the popup. Any other code, a missing data object or unparsable text returns
     * false, so the caller keeps the elapsed time for the next report.
     */
    private boolean handleResponse(int errorCode, String data, Bundle extras) {
        boolean result = false;
        try {
            final JSONObject jsonRoot = new JSONObject(data);
            int responseCode = jsonRoot.optInt("code", -1);
            String responseMessage = jsonRoot.optString("msg", EMPTY_STRING);
            switch (responseCode) {
                case 80000:
                    JSONObject jsonData = jsonRoot.optJSONObject("data");
                    if (jsonData == null) {
                        break;
                    }
                    final PopupData popupInfo = new PopupData();
                    popupInfo.setTitle(
                        jsonData.optString("popupTitle", EMPTY_STRING));
                    popupInfo.setMessage(
                        jsonData.optString("popupMessage", EMPTY_STRING));
                    popupInfo.setCloseButtonText(
                        jsonData.optString("popupCloseButtonText", EMPTY_STRING));
                    long delayMillis = 50;
                    MangoMiddleware.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Reporting is disabled and the timer stopped before the popup
                            // appears, so no tick can report while it is shown; the MAX_VALUE
                            // interval is stored after the stop and so does not restart anything.
                            setReportEnabled(false);
                            stopTimer();
                            setIntervalMillis(Long.MAX_VALUE); // almost never
                            showPopup(popupInfo);
                        }
                    }, delayMillis);
                    result = true;
                    break;
                default:
                    break;
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return result;
    }

    /**
     * Swaps under the class lock, so two concurrent reports never measure the same interval twice.
     */
    private long exchangeLastUptime(long newValue) {
        long oldValue;
        synchronized (RunningTimeTimer.class) {
            oldValue = lastUptime;
            lastUptime = newValue;
        }
        return oldValue;
    }

    /**
     * Does nothing if the timer is already started. Passing force resets lastUptime to now, so
     * time spent paused is not counted; every caller here passes true.
     */
    private void startTimer(boolean force) {
        if (started.compareAndSet(false, true)) {
            refreshUptime(force);
            Context context = ContextProvider.getApplicationContext();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.cyvenor.fusion.running.time.action");
            // The ticks come only from this app's alarm, so the receiver is not exported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(tickReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(tickReceiver, intentFilter);
            }
            AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent("com.cyvenor.fusion.running.time.action");
            int requestCode = 15400705;
            int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
            // The same request code and action make each call refer to the same pending broadcast,
            // so stopTimer's cancel and the receiver's re-arm act on the alarm scheduled here.
            alarmIntent = PendingIntent.getBroadcast(context, requestCode, intent, flags);
            long triggerAtTime = SystemClock.elapsedRealtime() + intervalMillis;
            if (triggerAtTime < 0) {
                // A stopped timer's Long.MAX_VALUE interval wraps into the past: it never fires.
                triggerAtTime = Long.MAX_VALUE;
            }
            // The first alarm uses the non-wakeup clock, while re-arms in the receiver use
            // ELAPSED_REALTIME_WAKEUP.
            int triggerType = AlarmManager.ELAPSED_REALTIME;
            int sdkVersion = Build.VERSION.SDK_INT;
            if (sdkVersion >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(triggerType, triggerAtTime, alarmIntent);
            } else {
                alarmManager.setRepeating(
                    triggerType,
                    triggerAtTime,
                    intervalMillis,
                    alarmIntent);
            }
        }
    }

    private long exchangeReportedElapsed(long newValue) {
        long oldValue;
        synchronized (RunningTimeTimer.class) {
            oldValue = reportedElapsed;
            reportedElapsed = newValue;
        }
        return oldValue;
    }

    /**
     * Sets lastUptime only when it is unset or forced, then returns its current value.
     */
    private long refreshUptime(boolean force) {
        synchronized (RunningTimeTimer.class) {
            if (lastUptime <= 0 || force) {
                lastUptime = SystemClock.uptimeMillis();
            }
            return lastUptime;
        }
    }

    /**
     * Returns the value before adding; called with 0 it serves as a locked read.
     */
    private long addReportedElapsed(long delta) {
        long oldValue;
        synchronized (RunningTimeTimer.class) {
            oldValue = reportedElapsed;
            reportedElapsed += delta;
        }
        return oldValue;
    }

    private void resumeTimer() {
        // Clears the flag while testing it, so only one activity start restarts the timer after a
        // pause.
        if (pendingStart.compareAndSet(true, false)) {
            startTimer(true);
        }
    }

    private long addTotalElapsed(long delta) {
        long oldValue;
        synchronized (RunningTimeTimer.class) {
            oldValue = totalElapsed;
            totalElapsed += delta;
        }
        return oldValue;
    }

    /**
     * Only a running timer is paused: it is marked for resume, stopped, and a final report is sent
     * for the time since the last tick.
     */
    private void pauseTimer() {
        if (started.get()) {
            pendingStart.set(true);
            stopTimer();
            reportRunningTime();
        }
    }

    /**
     * Example: lastUptime is 10 000 and uptime is now 40 000, so elapsed is 30 000. With 5 000
     * left from a failed report, the request carries 35 000. Success resets the owed time to 0. A
     * failure, or an error that handleResponse does not recognise, adds 30 000 so the next report
     * sends it again.
     */
    private void reportRunningTime() {
        if (!reportEnabled.get()) {
            return;
        }
        final AccountInfo accountInfo = AccountManager.getAccountInfo();
        if (!accountInfo.isFullProfile()) {
            return;
        }
        final int sequenceNumber = OkHttpCallCanceler.getInstance().getSequenceNumber();
        OkHttpCallCanceler.getInstance().addSequenceNumber(
            sequenceNumber,
            NetworkApi.PLAY_RECORD);
        final long current = SystemClock.uptimeMillis();
        // lastUptime moves to now before sending, so the next tick measures from here even if this
        // report fails; the lost time is carried through reportedElapsed instead.
        final long last = exchangeLastUptime(current);
        final long elapsed = current - last;
        addTotalElapsed(elapsed);
        final TimestampRequest request = new TimestampRequest();
        request.setAppId(
            MangoMiddleware.getInstance().getAppId());
        request.setAppKey(
            MangoMiddleware.getInstance().getAppKey());
        request.setChannelId(
            MangoMiddleware.getInstance().getChannelId());
        request.setUserName(
            accountInfo.getSdkUserName());
        request.setTotalTime(
            addReportedElapsed(0) + elapsed);
        request.setRemark(accountInfo.getRemark());
        NetworkApi.send(
            sequenceNumber,
            request,
            new ResponseCallback2<TimestampResponse>() {
                @Override
                public void onError(int sequenceNumber, int code, String message, Bundle extras) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                    boolean result = handleResponse(code, message, extras);
                    if (!result) {
                        addReportedElapsed(elapsed);
                    }
                }
                @Override
                public void onSuccess(
                    int sequenceNumber,
                    TimestampResponse response,
                    Bundle extras) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                    // Acknowledged time is cleared, so the next report starts from only the newly
                    // measured interval.
                    exchangeReportedElapsed(0);
                }
                @Override
                public void onFailure(int sequenceNumber, int code, String message, Bundle extras) {
                    OkHttpCallCanceler.getInstance().removeSequenceNumber(sequenceNumber);
                    addReportedElapsed(elapsed);
                }
            });
    }

    /**
     * A running timer is restarted so the new interval takes effect; a stopped one only stores it.
     */
    public void setIntervalMillis(long interval) {
        intervalMillis = interval;
        if (started.get()) {
            stopTimer();
            startReporting();
        }
    }

    public void onActivityStarted(Activity activity) {
        resumeTimer();
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled.set(enabled);
    }

    public void startReporting() {
        // An interval of zero or less never starts the timer; Long.MAX_VALUE passes this check and
        // is handled by startTimer's wrap check.
        if (intervalMillis > 0) {
            startTimer(true);
        }
    }

    public void onActivityPaused(Activity activity) {
        // Only an activity that is finishing pauses the timer here; an ordinary pause leaves it
        // running.
        if (activity != null && activity.isFinishing()) {
            pauseTimer();
        }
    }

    public void stopTimer() {
        // Cancels and unregisters only when started, so the receiver is never unregistered twice,
        // which the platform rejects with an exception.
        if (started.compareAndSet(true, false)) {
            Context context = ContextProvider.getApplicationContext();
            AlarmManager alarmManager =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(alarmIntent);
            context.unregisterReceiver(tickReceiver);
        }
    }

    /**
     * Both stop and destroy pause the timer; whichever comes second finds it already stopped and
     * does nothing.
     */
    public void onActivityStopped(Activity activity) {
        pauseTimer();
    }

    public void onActivityDestroyed(Activity activity) {
        pauseTimer();
    }
}
