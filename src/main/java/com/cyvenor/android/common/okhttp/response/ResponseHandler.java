/*
 * Turns OkHttp callbacks into listener calls on the main thread. Both network callbacks first drop
 * results whose Call was cancelled or whose sequence CallManager no longer tracks. onResponse then
 * reads the body on the calling thread and posts handleBody to a main-looper Handler. handleBody
 * rejects blank bodies, lets the handleRawResponse hook consume the raw text, applies transform,
 * checks for JSON and calls parseJson. Every failure ends in notifyErrorHappened with an
 * OkHttpException. By default parseJson reads only code and msg and reports success with a null
 * object.
 */
package com.cyvenor.android.common.okhttp.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.android.common.okhttp.CallManager;
import com.cyvenor.android.common.okhttp.exception.OkHttpException;
import com.cyvenor.android.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.android.common.okhttp.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONObject;

public class ResponseHandler<T> implements Callback {

    private static final String TAG = "a";

    private Class<?> beanClass;
    private Bundle extra;
    private DisposeDataListener listener;

    /**
     * Sequence issued by CallManager. Both callbacks check it so that results for cancelled groups
     * are dropped.
     */
    protected int sequenceNumber;

    private Handler handler;

    /**
     * Within this class, -1 marks a transport failure, -2 an empty or non-JSON body, and -3 an
     * exception while parsing. Each sits beside the HTTP status inside OkHttpException.
     */
    protected final int codeDataError = -2/*业务数据错误码*/;
    protected final String serverErrorMessage = "Server internal error";
    protected final String emptyBodyMessage = "Empty server returned";
    protected final String jsonErrorMessage = "Json format error";
    protected final int codeUnknown = -1;
    protected final int codeParseError = -3/*业务解析出错*/;

    private ResponseHandler() {
        // nothing
    }

    public ResponseHandler(int sequenceNumber, Bundle extra, DisposeDataHandle dataHandle) {
        this.sequenceNumber = sequenceNumber;
        this.extra = extra;

        listener = dataHandle.mListener;
        beanClass = dataHandle.mClass;

        // Both callbacks post their listener work to this main-looper handler, so listeners run on
        // the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    public Bundle getExtra() {
        return extra;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    @Override
    public void onFailure(Call call, final IOException exception) {
        if (call.isCanceled()) {
            String statusMsg = (exception != null ? exception.getMessage() : "");
            Log.w(TAG, "# >>> failure canceled: " + statusMsg);
            return;
        }

        if (CallManager.getInstance().isCanceled(sequenceNumber)) {
            Log.w(TAG, "# >>> failure canceled <onFailure>");
            return;
        }

        // A transport failure is reported with HTTP status 0 and codeUnknown.
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifyErrorHappened(0, codeUnknown, exception.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            Log.w(TAG, "# >>> response canceled");
            response.close();
            return;
        }

        if (CallManager.getInstance().isCanceled(sequenceNumber)) {
            Log.w(TAG, "# >>> response canceled <onResponse>");
            response.close();
            return;
        }

        final int code = response.code();
        final ResponseBody body = response.body();
        final String bodyString;
        try {
            // body.string() reads the whole body here, off the main thread. A read error goes to
            // onFailure, which repeats the cancel checks and reports status 0 with codeUnknown.
            bodyString = (body == null ? null : body.string());
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleBody(code, bodyString);
            }
        });
    }

    //这个是ui线程
    private void handleBody(int code, String bodyString) {
        if (bodyString == null || bodyString.trim().equals("")) {
            // A blank body is reported as codeDataError. The message is the server-error text for
            // a 5xx status such as 503, and the empty-body text for any other status such as 200.
            notifyErrorHappened(code, codeDataError, code >= 500 && code < 600 ? serverErrorMessage : emptyBodyMessage);
        } else {
            try {
                // When handleRawResponse returns true the body is treated as consumed, and no JSON
                // check or parsing runs.
                if (!handleRawResponse(code, bodyString)) {
                    bodyString = transform(bodyString);

                    if (!JsonChecker.isJsonString(bodyString)) {
                        notifyErrorHappened(code, codeDataError, jsonErrorMessage);
                    } else {
                        parseJson(code, bodyString);
                    }
                }
            } catch (Exception e) {
                // Any exception from the hooks or from parseJson becomes codeParseError with that
                // exception's message, including the JSONException thrown when code or msg is
                // missing.
                e.printStackTrace();
                notifyErrorHappened(code, codeParseError, e.getMessage());
            }
        }
    }

    protected String transform(String source) {
        return source;
    }

    protected boolean handleRawResponse(int code, String bodyString) {
        return false;
    }

    protected void parseJson(int code, String bodyString) throws Exception {
        JSONObject json = new JSONObject(bodyString);
        // Both keys are required, because getInt and getString throw when a key is absent.
        // Business code 0 means success. For example, {"code":7,"msg":"x"} with HTTP 200 reaches
        // onFailure as 200, 7 and "x".
        int bizCode = json.getInt("code");
        String bizMsg = json.getString("msg");

        boolean isOk = (bizCode == 0);

        if (isOk) {
            notifyDataChanged(null);
        } else {
            notifyErrorHappened(code, bizCode, bizMsg);
        }
    }

    protected void notifyDataChanged(T obj) {
        // With no listener, results are dropped silently, and the same holds for errors.
        if (listener != null) {
            listener.onSuccess(this, obj);
        }
    }

    protected void notifyErrorHappened(int code, int bizCode, String bizMsg) {
        if (listener != null) {
            listener.onFailure(this, new OkHttpException(code, bizCode, bizMsg));
        }
    }
}
