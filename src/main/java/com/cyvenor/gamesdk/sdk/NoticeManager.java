/*
 * Fetches a server announcement and shows each notice id at most once. fetchNotice hands its
 * result to a main-looper Handler as message 1, and failures as message 0. Message 0 is ignored.
 * Message 1 leads to showNotice, which skips failed responses and ids already marked in
 * preferences. It then opens ImgoNoticeActivity and marks the id. release() drops the context,
 * handler and pending work, and cancels the "notice" request, so the next getInstance builds a
 * fresh manager.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.cyvenor.gamesdk.entity.NoticeInfo;
import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.main.resp.NoticeResp;
import com.cyvenor.gamesdk.net.api.LoginApi;
import com.cyvenor.gamesdk.util.PreferencesUtil;

import java.lang.ref.WeakReference;

public class NoticeManager {

    private static volatile NoticeManager instance;
    /**
     * A weak reference, so the singleton does not keep an Activity alive.
     */
    private WeakReference<Context> contextRef;
    private Handler handler;

    private NoticeManager(Context context) {
        contextRef = new WeakReference<>(context);

        // Posting through this main-looper handler makes showNotice run on the main thread,
        // whatever thread the API callback uses.
        handler = new Handler(ImgoGameApplicationWrapper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1 && msg.obj != null) {
                    NoticeResp resp = (NoticeResp) msg.obj;
                    showNotice(resp);
                }
            }
        };
    }

    /**
     * The context is used only when the instance is created. Later arguments are ignored until
     * release() clears the instance.
     */
    public static NoticeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NoticeManager.class) {
                if (instance == null) {
                    instance = new NoticeManager(context);
                }
            }
        }

        return instance;
    }

    private boolean shouldShow(NoticeResp resp) {
        if (resp == null || !resp.ok || resp.data == null) {
            return false;
        }

        NoticeInfo noticeInfo = resp.data;
        // The key is the notice id as a string. For example, id 42 uses key "42", and true there
        // means already shown.
        return !PreferencesUtil.getBoolean(String.valueOf(noticeInfo.getId()), false);
    }

    private Context getContext() {
        // contextRef is null only after release().
        if (contextRef == null) {
            return ImgoGameApplicationWrapper.getAppContext();
        }

        return contextRef.get();
    }

    // 延时2秒请求公告
    public void fetchNoticeDelayed() {
        // After release() the handler is null, so nothing is scheduled.
        if (handler == null) {
            return;
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fetchNotice();
            }
        }, 2000);
    }

    public void showNotice(NoticeResp resp) {
        if (!shouldShow(resp)) {
            return;
        }

        Context context = getContext();
        // Falls back to the application context when the Activity was collected or is finishing.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            context = ImgoGameApplicationWrapper.getAppContext();
        }

        NoticeInfo noticeInfo = resp.data;
        ImgoNoticeActivity.showNotice(context, noticeInfo.getTitle(), noticeInfo.getContent());
        // Marked after launching, so a repeated response with the same id is filtered by
        // shouldShow.
        PreferencesUtil.putBoolean(String.valueOf(noticeInfo.getId()), true);
    }

    public void fetchNotice() {
        LoginApi.getInstance().getNotice(new LoginApi.ResultCallback<NoticeResp>() {
            @Override
            public void onSuccess(NoticeResp obj) {
                // If release() happened while the request was in flight, the result is dropped.
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 1;
                    message.obj = obj;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (handler != null) {
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.obj = null;
                    handler.sendMessage(message);
                }
            }
        });
    }

    public void release() {
        if (contextRef != null) {
            contextRef.clear();
            contextRef = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        LoginApi.getInstance().cancelRequests("notice");
        // Clearing the singleton means the next getInstance creates a new manager with a new
        // handler.
        instance = null;
    }
}
