/*
 * Pairs a result listener with an optional target class, which the one-argument constructor leaves
 * null; CommonCallback copies both fields when it is constructed.
 */
package com.cyvenor.fusion.common.okhttp.listener;

/**
 * Json解析Handle
 */
public class DisposeDataHandle {
    public DisposeDataListener listener = null;

    public Class<?> dataType = null;

    public DisposeDataHandle(DisposeDataListener listener) {
        this.listener = listener;
    }

    public DisposeDataHandle(DisposeDataListener listener, Class<?> clazz) {
        this.listener = listener;
        this.dataType = clazz;
    }
}
