/*
 * Adapts OkHttp's Callback into hooks: onComplete for a response, onFail for a failure and an
 * optional onCancel. Both entry points check call.isCanceled() first, so a cancelled call reaches
 * only onCancel.
 */
package com.cyvenor.gamesdk.net.abscallback;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 响应回调
 */
public abstract class ResponseCallback implements Callback {

    @Override
    public void onFailure(Call call, IOException e) {
        if (!call.isCanceled()) {
            onFail(call, e);
        } else {
            onCancel();
        }
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!call.isCanceled()) {
            // A body that breaks off while being read is reported like a failed call.
            try {
                onComplete(call, response);
            } catch (IOException e) {
                onFailure(call, e);
            }
        } else {
            // The response skips onComplete here, so it is closed to release its body.
            response.close();
            onCancel();
        }
    }

    protected abstract void onComplete(Call call, Response response) throws IOException;

    protected abstract void onFail(Call call, IOException e);

    protected void onCancel() {

    }

}
