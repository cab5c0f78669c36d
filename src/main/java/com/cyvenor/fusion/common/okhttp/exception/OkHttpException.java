package com.cyvenor.fusion.common.okhttp.exception;

/**
 * 自定义异常类，处理抛出的异常
 */
public class OkHttpException extends Exception {

    /**
     * responseCode is the HTTP status, or 0 when CommonCallback saw no response. code is the local
     * error code, for example -1, -2 or -3.
     */
    private int responseCode;
    private int code;
    private String message;

    /**
     * 构造器
     *
     * @param responseCode the HTTP response code
     * @param code         the error code
     * @param message      the error message
     */
    public OkHttpException(int responseCode, int code, String message) {
        this.responseCode = responseCode;
        this.code = code;
        this.message = message;
    }

    public int getOkHttpCode() {
        return code;
    }

    /**
     * For example: "response=500, code=-2, msg=Server internal error".
     */
    public String getOkHttpMessage() {
        return "response=" + responseCode + ", code=" + code + ", msg=" + message;
    }

    public int getOkHttpResponseCode() {
        return responseCode;
    }
}
