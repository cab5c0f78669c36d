package com.cyvenor.android.common.okhttp.listener;

/**
 * Listener and bean type handed to a ResponseHandler.
 */
public class DisposeDataHandle {
    public DisposeDataListener mListener = null;

    /**
     * The type to parse data into. It is null when the one-argument constructor is used.
     */
    public Class<?> mClass = null;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.mListener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.mListener = listener;
        this.mClass = clazz;
    }
}
