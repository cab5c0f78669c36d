package com.android.helix.web;

/**
 * Receives the value a JavaScript function returned to {@code callJavascript}.
 */
public interface JsCallback<T> {
    void onValue(T value);
}
