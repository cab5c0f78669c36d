/*
 * Collects play-time report items in a shared pending list and posts them as JSON through the
 * shared OkHttpClient. The report method numbers an item, appends it under the list's lock and
 * calls flushReports. flushReports takes out the whole list and sends it as one "collections"
 * array. A batch the server does not take is put back, and it is sent only with the next report or
 * flushReports call, since no timer retries it.
 */
package com.cyvenor.gamesdk.net.api;

import com.cyvenor.gamesdk.antiaddiction.PlayTimeReporter;
import com.cyvenor.gamesdk.main.resp.BaseResp;
import com.cyvenor.gamesdk.net.ApiConfig;
import com.cyvenor.gamesdk.net.HttpClientProvider;
import com.cyvenor.gamesdk.net.abscallback.ResponseCallback;
import com.cyvenor.gamesdk.util.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Sends the play-time (online/offline) reports of the anti-addiction rules. Each report is queued
 * and sent at once; reports the server did not take stay queued for the next send.
 */
public final class ReportClient {

    private static final MediaType JSON = MediaType.parse("application/json");
    private static final ReportClient instance = new ReportClient();

    /**
     * Guarded by synchronizing on the list itself. report and flushReports may run on caller
     * threads, while requeue runs on OkHttp's callback thread.
     */
    private final List<Map<String, Object>> pending = new ArrayList<>();
    /**
     * Counter behind each item's "no" value. It gives 1 for the first report, then 2, 3 and so on
     * for the life of the single instance, and requeued items keep their numbers.
     */
    private int sequence;

    private ReportClient() {
    }

    public static ReportClient getInstance() {
        return instance;
    }

    /**
     * @param behavior   1 online, 0 offline
     * @param clientType 0 for a certified user
     * @param time       unix seconds
     * @param pi         the user's certification id
     * @param sessionId  the play session
     */
    public void report(int behavior, int clientType, long time, String pi, String sessionId) {
        Map<String, Object> item = new HashMap<>();
        synchronized (pending) {
            // Incremented inside the lock, so two threads reporting at once get distinct numbers,
            // and items enter the list in number order.
            item.put("no", ++sequence);
            item.put("si", sessionId);
            item.put("bt", behavior);
            item.put("ot", time);
            item.put("ct", clientType);
            item.put("pi", pi);
            pending.add(item);
        }
        // Sends this item together with any items still queued from earlier sends that were not
        // taken.
        flushReports();
    }

    public void reportOnline() {
        PlayTimeReporter.reportOnline();
    }

    public void reportOffline() {
        PlayTimeReporter.reportOffline();
    }

    /**
     * Sends every queued report in one request.
     */
    public void flushReports() {
        final List<Map<String, Object>> batch;
        // Copying and then clearing under the lock hands this batch to exactly one flush. Reports
        // added while this request is in flight start a new batch.
        synchronized (pending) {
            if (pending.isEmpty()) {
                return;
            }
            batch = new ArrayList<>(pending);
            pending.clear();
        }
        Map<String, Object> body = new HashMap<>();
        body.put("collections", batch);
        Request request = new Request.Builder()
                .url(ApiConfig.Urls.playTimeReportUrl)
                .post(RequestBody.create(JSON, JsonParser.toJsonString(body)))
                .tag("playTimeReport")
                .build();
        HttpClientProvider.getInstance().getClient().newCall(request).enqueue(new ResponseCallback() {
            @Override
            protected void onComplete(Call call, Response response) throws IOException {
                ResponseBody responseBody = response.body();
                // A missing body, a parse result of null, or a code other than 0 all count as not
                // taken and requeue the whole batch.
                BaseResp resp = responseBody == null ? null : JsonParser.parseJson(responseBody.string(), BaseResp.class);
                if (resp == null || resp.code != 0) {
                    requeue(batch);
                }
            }

            @Override
            protected void onFail(Call call, IOException e) {
                requeue(batch);
            }
        });
    }

    private void requeue(List<Map<String, Object>> batch) {
        synchronized (pending) {
            // Inserting at index 0 puts the returned batch ahead of items queued meanwhile, so
            // older numbers stay first.
            pending.addAll(0, batch);
        }
    }
}
