package com.android.helix.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events the web view clients hand on to the page that shows them.
 */
public interface WebEventListener {
    void onProgressChanged(WebView view, int newProgress);

    /**
     * Called for every scheme other than http and https; true when the page took the URL.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url, String decodedUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
