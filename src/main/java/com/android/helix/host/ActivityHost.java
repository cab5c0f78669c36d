package com.android.helix.host;

import android.app.Activity;

import com.android.helix.web.JsCallback;
import com.cyvenor.fusion.common.HashMapParcelable;

/**
 * A web page's window as the code and the scripts it hosts see it.
 */
public interface ActivityHost {
    void openScaleActivity(HashMapParcelable scaleParamsInput, HashMapParcelable scaleParamsOutput);

    void bindJavascriptObject(Object jsObject, String objectName);

    <T> void callJavascript(String methodName, Object[] methodArgs, JsCallback<T> callback);

    Activity getActivity();

    void closeActivity();

    boolean isClosing();
}
