/*
 * Carries three values from a failed request: the HTTP status, a business or internal error code,
 * and a message. getOkHttpMessage folds all three into one line, for example "Response: 500, Code:
 * -2, Msg: Server internal error".
 */
package com.cyvenor.android.common.okhttp.exception;

public class OkHttpException extends Exception {
    private int mOkHttpResponseCode;
    private int mOkHttpCode;

    private String mOkHttpMessage;

    public OkHttpException(int okHttpResponseCode, int okHttpCode, String okHttpMessage) {
        this.mOkHttpResponseCode = okHttpResponseCode;
        this.mOkHttpCode = okHttpCode;
        this.mOkHttpMessage = okHttpMessage;
    }

    public int getOkHttpCode() {
        return mOkHttpCode;
    }

    public String getOkHttpMessage() {
        return "Response: " + mOkHttpResponseCode + ", Code: " + mOkHttpCode + ", Msg: " + mOkHttpMessage;
    }

    public int getOkHttpResponseCode() {
        return mOkHttpResponseCode;
    }
}
