/*
 * Base OkHttp callback that screens out cancelled calls, reads the body on the network thread, and
 * then posts result handling to the main looper. A call counts as cancelled when OkHttp reports it
 * so, or when its sequence number is no longer registered in OkHttpCallCanceler. On the main
 * thread the body is checked for emptiness, offered to handleRawResponse, passed through
 * transform, checked for JSON and parsed. Each outcome reaches the DisposeDataListener through one
 * of the three notify methods, which do nothing when the listener is null.
 */
package com.cyvenor.fusion.common.okhttp.response;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cyvenor.fusion.common.Cryptography;
import com.cyvenor.fusion.common.JsonChecker;
import com.cyvenor.fusion.common.okhttp.OkHttpCallCanceler;
import com.cyvenor.fusion.common.okhttp.exception.OkHttpException;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataHandle;
import com.cyvenor.fusion.common.okhttp.listener.DisposeDataListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * Ccallback基类，实现相应的规则和处理事件的具体分发，自定义的回调应当继承此类
 * CommonCallback的处理方式：
 * <p>
 * 1，根据返回的HTTP响应码，通知BusinessException或OkHttpException</br>
 * 2，将返回的responseObj交给应用层去处理
 */
public class CommonCallback<T> implements Callback {
    // TAG
    private static final String TAG = CommonCallback.class.getSimpleName();

    protected final String emptyResponseMessage = "Empty server returned";
    protected final String internalErrorMessage = "Server internal error";

    protected final String jsonErrorMessage = "Json format error";
    /**
     * Error codes passed to onFailure: -1 for a transport failure, -2 for an empty or non-JSON
     * body, and -3 for an exception while handling the body.
     */
    protected final int businessErrorCode = -1;
    protected final int emptyErrorCode = -2;

    protected final int jsonErrorCode = -3;

    private Bundle extra;

    private Class<?> dataType = null;
    private DisposeDataListener listener;
    private Handler handler;

    protected int sequenceNumber;

    private CommonCallback() {

    }

    public CommonCallback(int sequence, Bundle extra, DisposeDataHandle handle) {
        this.sequenceNumber = sequence;
        this.extra = extra;
        this.listener = handle.listener;
        this.dataType = handle.dataType;
        // Bound to the main looper, so listener notifications from onFailure and onResponse run on
        // the UI thread; handle must not be null.
        this.handler = new Handler(Looper.getMainLooper());
    }

    private void handleResponse(int responseCode, String responseBody) {
        if (null == responseBody || responseBody.trim().equals("")) {
            String message = emptyResponseMessage;

            // Only the message depends on the status: an empty body with 503 reports the internal
            // error message, while one with 200 or 404 reports the empty message.
            if (responseCode >= 500 && responseCode < 600) {
                message = internalErrorMessage;
            }

            notifyErrorHappened(responseCode, emptyErrorCode, message);
            return;
        }

        try {
            if (!handleRawResponse(responseCode, responseBody)) {
                String jsonObj = transform(responseBody);

                if (!JsonChecker.isJsonString(jsonObj)) {
                    notifyErrorHappened(responseCode, emptyErrorCode, jsonErrorMessage);
                    return;
                }

                parseJson(responseCode, jsonObj);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Catches exceptions from the hooks and from parseJson, including a missing code or
            // msg key.
            notifyErrorHappened(responseCode, jsonErrorCode, ex.getMessage());
        }
    }

    public Bundle getExtra() {
        return extra;
    }

    public int getSequenceNumber() {
        return sequenceNumber;
    }

    /**
     * Return true to consume the raw body and skip transform and the default JSON path.
     */
    protected boolean handleRawResponse(int code, String responseObj) {
        return false;
    }

    protected void notifyBusinessException(int code, String message) {
        if (null != listener) {
            listener.onBusinessException(this, code, message);
        }
    }

    protected void notifyDataChanged(T currentObj) {
        if (null != listener) {
            listener.onSuccess(this, currentObj);
        }
    }

    protected void notifyErrorHappened(int code, int ecode, String emsg) {
        if (null != listener) {
            listener.onFailure(this, new OkHttpException(code, ecode, emsg));
        }
    }

    @Override
    public void onFailure(Call call, final IOException ioException) {
        // Calls cancelled through OkHttp are only logged, and the listener is not told.
        if (call.isCanceled()) {
            String message = null != ioException ? ioException.getMessage() : "";
            Log.w(TAG, "# >>> [C] onFailure canceled: " + message);
            return;
        }

        OkHttpCallCanceler instance = OkHttpCallCanceler.getInstance();

        if (instance.isCancelledCall(sequenceNumber)) {
            Log.w(TAG, "# >>> [C] canceled <onFailure>");
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Status 0 marks that no HTTP response was received.
                notifyErrorHappened(0, businessErrorCode, ioException.getMessage());
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (call.isCanceled()) {
            Log.w(TAG, "# >>> [C] onResponse canceled");
            response.close();
            return;
        }

        OkHttpCallCanceler instance = OkHttpCallCanceler.getInstance();

        if (instance.isCancelledCall(sequenceNumber)) {
            Log.w(TAG, "# >>> [C] canceled <onResponse>");
            response.close();
            return;
        }

        final int statusCode = response.code();
        final String bodyString;
        try {
            // The body is read here, on OkHttp's thread, because string() performs blocking I/O; a
            // read error is routed through onFailure and its cancellation checks.
            bodyString = (null == response.body()) ? null : response.body().string();
        } catch (IOException e) {
            onFailure(call, e);
            return;
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                handleResponse(statusCode, bodyString);
            }
        });
    }

    protected void parseJson(int code, String responseBody) throws Exception {
        JSONObject root = new JSONObject(responseBody);
        // getInt and getString throw when the key is missing, which handleResponse reports as -3.
        // A code of 0 succeeds, and the base version hands null to onSuccess; a code of 1002, for
        // example, calls notifyBusinessException with the HTTP status and the whole body.
        int result = root.getInt("code");
        String message = root.getString("msg");

        boolean isGoodResponse = (0 == result);
        boolean isFineResponse = isGoodResponse;

        if (!isFineResponse) {
            notifyBusinessException(code, responseBody);
            return;
        }

        T current = null;

        notifyDataChanged(current);
    }

    protected String transform(String raw) {
        return raw;
    }

    /**
     * Accepts a data field that is already JSON, or else the Cryptography.decrypt result if that
     * is JSON; returns null when neither parses.
     */
    protected String transformDataField(String dataField) {
        if (JsonChecker.isJsonString(dataField)) {
            return dataField;
        }

        String decrypted = Cryptography.decrypt(dataField);

        if (JsonChecker.isJsonString(decrypted)) {
            return decrypted;
        }

        return null;
    }
}
