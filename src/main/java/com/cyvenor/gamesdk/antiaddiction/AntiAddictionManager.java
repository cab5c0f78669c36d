/*
 * Runs a periodic anti-addiction heartbeat for the logged-in user. init seeds the session values
 * and creates a main-thread handler plus a background "heartbeat" HandlerThread, and start queues
 * the first what=1 message after gatherPeriod. Each heartbeat posts the user's uuid to the online
 * endpoint on that background thread. It then either reschedules itself and subtracts gatherPeriod
 * from remainDuration, or hands a tips text to the main handler as what=2 (closable, heartbeat
 * keeps running) or what=3 (not closable, heartbeat stopped). init must run before start, release
 * tears both handlers down, and the Activity held weakly via setActivity supplies the dialog
 * context.
 */
package com.cyvenor.gamesdk.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.cyvenor.gamesdk.entity.GameOnlineInfo;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.main.resp.GameOnlineResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.HttpClientProvider;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.LogUtil;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoCommonDialog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 防沉迷SDK中介
 */
public final class AntiAddictionManager {

    private static final String TAG = "a";

    /**
     * Volatile so the double-checked locking in getInstance cannot publish a partly constructed
     * instance to another thread.
     */
    private static volatile AntiAddictionManager instance;
    /**
     * Taken once from the shared provider in the constructor; fetchOnlineInfo makes synchronous
     * calls on it from the heartbeat thread.
     */
    private OkHttpClient httpClient;

    /**
     * Weak so the long-lived singleton does not keep a finished Activity alive; getActivityContext
     * returns null once it has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Bound to the background heartbeat looper; only what=1 is sent to it, and any message it
     * receives runs onHeartbeat.
     */
    private Handler heartbeatHandler;
    /**
     * Bound to the main looper so the tips dialog is built on the UI thread; handleTipsMessage
     * acts only on what=2 and what=3.
     */
    private Handler mainHandler;

    // 当前是否初始化
    private static boolean initialized;
    // session id
    private volatile String sessionId;
    // 采集周期，每周期执行1次
    private volatile long gatherPeriod;
    // 剩余时长
    private volatile long remainDuration;
    // 提示文案
    private volatile String tipsContent;
    // lock
    private final Object lock = new Object();

    private AntiAddictionManager() {
        httpClient = HttpClientProvider.getInstance().getClient();
    }

    /**
     * Double-checked lazy creation: the unlocked read keeps later calls cheap, and the second
     * check inside the lock stops two threads that both saw null from building two instances.
     */
    public static AntiAddictionManager getInstance() {
        if (instance == null) {
            synchronized (AntiAddictionManager.class) {
                if (instance == null) {
                    instance = new AntiAddictionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 设置activity
     * @param activity current activity
     */
    public void setActivity(Activity activity) {
        // Replaces any earlier reference; if this is never called, showTipsDialog finds no context
        // and only logs.
        this.activityRef = new WeakReference<>(activity);
    }

    /**
     * 初始化
     */
    public void init(ImgoGameUserInfo.AntiAddiction addiction) {
        // A null addiction block falls back to zero remaining time, a gatherPeriod of 300, empty
        // tips and an empty session id. With remainDuration 0, the first heartbeat that gets a
        // response posts the blocking tips.
        remainDuration = addiction == null ? 0 : addiction.getRemainDuration();
        gatherPeriod = (addiction == null ? 300 : addiction.getGatherPeriod());
        tipsContent = addiction == null ? "" : addiction.getTipsContent();
        sessionId = addiction == null ? "" : addiction.getSi();
        Log.i(TAG, "# >>> tips content: " + tipsContent);
        // start checks only this flag to know that heartbeatHandler has been created.
        initialized = true;

        mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleTipsMessage(msg);
            }
        };

        // heartbeat handler thread
        HandlerThread heartbeatThread = new HandlerThread("heartbeat");
        // Each init starts a new thread and replaces heartbeatHandler; release quits the looper of
        // the current one.
        heartbeatThread.start();
        heartbeatHandler = new Handler(heartbeatThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                onHeartbeat();
            }
        };
    }

    /**
     * 开始周期
     */
    public void start() {
        if (!initialized) {
            LogUtil.e(TAG, "aas not init");
            return;
        }
        // -1 means no heartbeat is scheduled at all; other negative values still start it and are
        // then treated as exhausted by onHeartbeat.
        if (remainDuration == -1) {
            return;
        }
        // Prevents repeated start calls from stacking several heartbeat chains, since each handled
        // heartbeat schedules the next one.
        if (heartbeatHandler.hasMessages(1)) {
            return;
        }
        // gatherPeriod is passed straight through as the delay argument of
        // sendEmptyMessageDelayed.
        heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod);
    }

    /**
     * 释放所有资源
     */
    public void release() {
        try {
            // The whole block is in a try, so a release before init, while the handlers are still
            // null, is printed rather than thrown.
            heartbeatHandler.removeCallbacksAndMessages(null);
            heartbeatHandler.getLooper().quit();

            mainHandler.removeCallbacksAndMessages(null);

            initialized = false;
            // The activity stays: the next login's tips need it, and only the SDK's onCreate hands
            // on another.

            this.sessionId = null;
            this.gatherPeriod = 0L;
            this.remainDuration = 0L;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取sessionId
     */
    public String getSessionId() {
        return sessionId;
    }

    /**
     * 分发消息
     */
    private void handleTipsMessage(Message msg) {
        // postTips sends 2 for a closable notice and 3 for one that ends the game; msg.obj carries
        // the text.
        if (msg.what == 2) {
            final String tipsContent = (String) msg.obj;
            showTipsDialog(tipsContent, true);
        } else if (msg.what == 3) {
            final String tipsContent = (String) msg.obj;
            showTipsDialog(tipsContent, false);
        }
    }

    /**
     * 发送消息
     * @param tipsContent 提示文案
     * @param tipsClose 是否可关闭
     */
    private void postTips(String tipsContent, boolean tipsClose) {
        Message msg = Message.obtain();
        msg.obj = tipsContent;
        if (tipsClose) {
            // Closable tips keep the session going by queuing the next heartbeat first; blocking
            // tips clear every pending heartbeat so no further requests are made.
            heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod);
            msg.what = 2;
        } else {
            msg.what = 3;
            heartbeatHandler.removeCallbacksAndMessages(null);
        }
        // This runs on the heartbeat thread, so the dialog work is handed to mainHandler for the
        // UI thread.
        mainHandler.sendMessage(msg);
    }

    /**
     * 展示倒计时提醒
     * @param tipsContent 提示文案
     * @param tipsClose 是否可关闭
     */
    private void showTipsDialog(String tipsContent, final boolean tipsClose) {
        // With no Activity set, or one already collected, the notice is dropped; for a closable
        // notice the heartbeat queued in postTips still runs.
        Context context = getActivityContext();
        if (context == null) {
            LogUtil.e(TAG, "context is null!");
            return;
        }
        final ImgoCommonDialog dialog = new ImgoCommonDialog(context);
        // A non-closable notice ignores back and outside touches, leaving the confirm button as
        // the only way out.
        dialog.setCancelable(tipsClose);
        dialog.setCanceledOnTouchOutside(tipsClose);
        dialog.setContent(tipsContent);
        dialog.setLeftButtonVisible(false);
        dialog.setTitle("游戏温馨提示");
        dialog.setRightButton(ResourceIds.getStringId("imgo_game_sdk_string_confirm"), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tipsClose) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    // For the non-closable case, confirming ends the app's own process right after
                    // dismissing.
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    /**
     * 心跳
     */
    private synchronized void onHeartbeat() {
        // Synchronized on the instance; it runs on the heartbeat thread and blocks it for the
        // whole network call.
        GameOnlineInfo onlineInfo = fetchOnlineInfo();
        // A failed or rejected request keeps the chain alive by rescheduling, without reducing
        // remainDuration.
        if (onlineInfo == null) {
            heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod);
            return;
        }

        // The local countdown is checked before the server's tips code. Once it reaches zero, the
        // stored tipsContent is shown as a blocking notice and the chain stops.
        if (remainDuration <= 0) {
            postTips(tipsContent, false);
            return;
        }

        // Code 200 means continue. For example, with remainDuration 900 and gatherPeriod 300,
        // three such beats take it to 600, 300, then 0, and the fourth successful beat blocks
        // play.
        if (onlineInfo.getTipsCode() == 200) {
            heartbeatHandler.sendEmptyMessageDelayed(1, gatherPeriod);
            remainDuration -= gatherPeriod;
        } else {
            // Any other code shows the server's own text, closable or blocking as the response
            // says.
            postTips(onlineInfo.getTipsContent(), onlineInfo.isTipsClose());
        }
    }

    /**
     * 获取Context
     * @return current activity, or null
     */
    private Context getActivityContext() {
        if (activityRef == null) {
            return null;
        }

        return activityRef.get();
    }

    /**
     * 获取时长
     */
    private GameOnlineInfo fetchOnlineInfo() {
        try {
            Map<String, Object> params = new HashMap<>();
            // Only the cached uuid is sent, encoded as JSON by buildRequestBody.
            params.put("uuid", UserInfoCache.getInstance().getUuid());
            RequestBody body = buildRequestBody(params);

            Request request = new Request.Builder()
                    .url(ApiConfig.Urls.onlineUrl)
                    .post(body)
                    .build();
            /**
             * http请求处理
             */
            Response response = httpClient.newCall(request).execute();

            // Non-200 responses are closed here; on the 200 path, string() reads the body and
            // closes it.
            if (response.code() != 200) {
                response.close();
                return null;
            }

            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                return null;
            }

            String result = responseBody.string();
            if (result == null) {
                return null;
            }
            GameOnlineResp onlineResp = JsonParser.parseJson(result, GameOnlineResp.class);
            if (onlineResp != null) {
                // Only an API code of 0 yields data. Any other code, a parse failure or an
                // exception returns null, which onHeartbeat treats as a retry.
                return onlineResp.code == 0 ? onlineResp.data : null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    protected RequestBody buildRequestBody(Map<String, Object> map) {
        // Serialises the map with JsonParser and wraps it as an application/json body.
        String jsonStr = JsonParser.toJsonString(map);
        return RequestBody.create(MediaType.parse("application/json"), jsonStr);
    }

}
