/*
 * Passes page load progress from the WebView to an optional WebEventListener, then runs the
 * default handling.
 */
package com.android.helix.web;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.android.helix.callback.WebEventListener;

public class HelixWebChromeClient extends WebChromeClient {
    private WebEventListener listener = null;

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // With no listener set, progress reaches only the base class.
        if (null != listener) {
            listener.onProgressChanged(view, newProgress);
        }
        super.onProgressChanged(view, newProgress);
    }
}
