package com.cyvenor.android.report;

import com.cyvenor.android.common.okhttp.CallManager;
import com.cyvenor.android.common.okhttp.OkHttpSender;
import com.cyvenor.android.common.okhttp.exception.OkHttpException;
import com.cyvenor.android.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.android.common.okhttp.listener.DisposeDataListener;
import com.cyvenor.android.common.okhttp.response.ResponseHandler;
import com.cyvenor.gamesdk.net.ApiConfig;

import org.json.JSONObject;

import java.util.HashMap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Sends analytics events to the report address as JSON: the event name under "event", then the
 * given parameters. Requests run in group -2, which is cancelled when the game activity finishes.
 */
public class EventReporter {

    private static final int GROUP = -2;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public enum EventType {
        LOGIN, LOGOUT, ROLE, PAY, ORDER, LAUNCH, BUOY, IDENTITY
    }

    private EventReporter() {
    }

    private static class SingletonHolder {
        private static final EventReporter INSTANCE = new EventReporter();
    }

    public static EventReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void report(EventType type, HashMap<String, String> params) {
        JSONObject body = new JSONObject(params);
        try {
            body.put("event", type.name().toLowerCase());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Request request = new Request.Builder()
                .url(ApiConfig.getBaseUrl() + "event/report")
                .post(RequestBody.create(JSON, body.toString()))
                .build();
        final int sequence = CallManager.getInstance().nextSequence();
        CallManager.getInstance().putGroup(sequence, GROUP);
        OkHttpSender.send(request, new OkHttpSender.CallListener() {
            @Override
            public void onCreated(Call call) {
                CallManager.getInstance().attachCall(sequence, call);
            }
        }, new ResponseHandler(sequence, null, new DisposeDataHandle(new DisposeDataListener() {
            @Override
            public void onSuccess(ResponseHandler handler, Object responseObj) {
                CallManager.getInstance().remove(sequence);
            }

            @Override
            public void onFailure(ResponseHandler handler, OkHttpException reasonObj) {
                CallManager.getInstance().remove(sequence);
            }
        })));
    }
}
