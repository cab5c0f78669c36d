/*
 * Handles navigation, page load events and SSL errors for a HelixWebView, passing most events on
 * to an optional WebEventListener after the base handling. The web view and its owner activity are
 * held through weak references, so this client does not keep them alive. Both
 * shouldOverrideUrlLoading overloads lead to one decision: http and https load in place, empty
 * URLs are blocked, and other schemes go to the listener. SSL errors show a dialog on the owner
 * activity, or cancel the request when the activity is gone.
 */
package com.android.helix.web;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.helix.callback.WebEventListener;
import com.android.helix.widget.HelixWebView;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;

public class HelixWebViewClient extends WebViewClient {
    private static final String TAG = "a";
    private WeakReference<HelixWebView> webViewRef = null;
    private WeakReference<Activity> activityRef = null;
    private WebEventListener listener = null;

    /**
     * The owner activity is captured once here, so later changes of owner are not seen; webView
     * must be non-null.
     */
    public HelixWebViewClient(HelixWebView webView) {
        this.webViewRef = new WeakReference<HelixWebView>(webView);
        this.activityRef = new WeakReference<Activity>(webView.getOwnerActivity());
    }

    private boolean shouldOverrideUrl(WebView view, String url) {
        if (TextUtils.isEmpty(url)) {
            return true;
        }
        String urlString = url;
        // Decoding failures, such as a malformed percent escape, leave the raw URL in use for the
        // scheme check.
        try {
            urlString = URLDecoder.decode(url, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            e.printStackTrace();
        }
        String lowerUrl = urlString.toLowerCase();
        if (lowerUrl.startsWith("http://") || lowerUrl.startsWith("https://")) {
            return false;
        }
        // Other schemes are handed to the listener while the web view is still alive
        if (null != listener && null != webViewRef.get()) {
            // The listener gets both the raw URL and its decoded form, and its answer decides
            // whether loading is stopped.
            return listener.shouldOverrideUrlLoading(view, url, urlString);
        }
        // Without a listener, or once the web view has been collected, any other scheme is let
        // through to the WebView.
        return false;
    }


    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageCommitVisible(WebView view, String url) {
        super.onPageCommitVisible(view, url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // For started, finished and error events the base handling runs before the listener is
        // told.
        super.onPageFinished(view, url);
        if (null != listener) {
            listener.onPageFinished(view, url);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (null != listener) {
            listener.onPageStarted(view, url, favicon);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (null != listener) {
            listener.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        // With the activity collected there is nowhere to show a dialog, so the request is
        // cancelled at once.
        Activity activity = activityRef.get();
        if (null == activity) {
            handler.cancel();
            return;
        }
        final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        String message;
        // Only the primary error picks the text; any unlisted code gets the generic wording, and
        // every message ends with the same question.
        switch (error.getPrimaryError()) {
            case SslError.SSL_NOTYETVALID:
                message = "The certificate is not yet valid.";
                break;
            case SslError.SSL_EXPIRED:
                message = "The certificate has expired.";
                break;
            case SslError.SSL_IDMISMATCH:
                message = "The certificate Hostname mismatch.";
                break;
            case SslError.SSL_UNTRUSTED:
                message = "The certificate authority is not trusted.";
                break;
            case SslError.SSL_DATE_INVALID:
                message = "The date of the certificate is invalid";
                break;
            default:
                message = "A generic error occurred";
                break;
        }
        message += " Do you want to continue anyway?";
        builder.setTitle("SSL Certificate Error");
        builder.setMessage(message);
        builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        builder.setNegativeButton("cancel",  new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        });
        // The handler stays pending until a dialog button is pressed.
        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Lollipop this overload returns false without looking at the request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return shouldOverrideUrl(view, request.getUrl().toString());
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return shouldOverrideUrl(view, url);
    }
}
