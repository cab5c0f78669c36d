/*
 * Receives the outcome of one request: onSuccess gets the handler and the parsed object, and
 * onFailure gets the handler and an OkHttpException.
 */
package com.cyvenor.android.common.okhttp.listener;

import com.cyvenor.android.common.okhttp.exception.OkHttpException;
import com.cyvenor.android.common.okhttp.response.ResponseHandler;

public interface DisposeDataListener<T extends ResponseHandler, Bean> {

    void onSuccess(T handler, Bean responseObj);

    void onFailure(T handler, OkHttpException reasonObj);
}
