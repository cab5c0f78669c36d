package com.cyvenor.fusion.network;

import android.os.Bundle;

/**
 * Result of one NetworkApi request, delivered on the main thread. A transport failure goes to
 * onFailure, a server code other than 0 to onBusinessException with the raw body; by default both
 * end in onError, so a caller overrides only the outcomes it tells apart.
 */
public abstract class ResponseCallback2<T> {

    public void onSuccess(int sequence, T response, Bundle extras) {
    }

    public void onFailure(int sequence, int code, String message, Bundle extras) {
        onError(sequence, code, message, extras);
    }

    public void onBusinessException(int sequence, int code, String message, Bundle extras) {
        onBusinessError(sequence, code, message, extras);
    }

    public void onBusinessError(int sequence, int code, String message, Bundle extras) {
        onError(sequence, code, message, extras);
    }

    public void onError(int sequence, int code, String message, Bundle extras) {
    }
}
