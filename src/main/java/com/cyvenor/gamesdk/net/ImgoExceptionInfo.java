/*
 * Serializable holder of an int error code and an optional message; the one-argument constructor
 * leaves the message null.
 */
package com.cyvenor.gamesdk.net;

import java.io.Serializable;

public class ImgoExceptionInfo implements Serializable {

    private int code;
    private String message;

    public ImgoExceptionInfo(int code) {
        this(code, null);
    }

    public ImgoExceptionInfo(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
