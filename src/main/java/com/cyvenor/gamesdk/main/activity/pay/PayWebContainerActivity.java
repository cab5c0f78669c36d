package com.cyvenor.gamesdk.main.activity.pay;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.gamesdk.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class PayWebContainerActivity extends Activity {

    private static final String TAG = "PayWebContainerActivity";

    private static final String REFERER = "http://pay-referer.example";
    /**
     * Used both to start this activity from a fragment and to launch WeChat from it.
     * onActivityResult here only sees the second use.
     */
    private static final int REQUEST_CODE_OPEN_WX = 10;

    private WebView mPayWebView;
    private String mLoadUrl;

    /**
     * Static and holds the activity weakly, so the WebView's client does not keep a finished
     * activity alive. When the reference is cleared, a WeChat link is simply dropped.
     */
    private static class InnerWebViewClient extends WebViewClient{

        private WeakReference<PayWebContainerActivity> mActRef;
        public InnerWebViewClient(PayWebContainerActivity act){
            mActRef = new WeakReference<>(act);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (mActRef != null && mActRef.get() != null) {
                    // resolveActivity returns null when no installed app handles the link; the
                    // screen then shows a toast and closes.
                    if (intent.resolveActivity(mActRef.get().getPackageManager()) != null) {
                        mActRef.get().startActivityForResult(intent, REQUEST_CODE_OPEN_WX);
                    } else {
                        PayWebContainerActivity activity = mActRef.get();
                        ToastUtil.showToastShort("未安装微信");
                        activity.finish();
                    }
                }
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", REFERER);
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("weixin://wap/pay?")) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                if (mActRef != null && mActRef.get() != null) {
                    if (intent.resolveActivity(mActRef.get().getPackageManager()) != null) {
                        mActRef.get().startActivityForResult(intent, REQUEST_CODE_OPEN_WX);
                    } else {
                        mActRef.get().finish();
                    }
                }
            } else {
                Map<String, String> extraHeaders = new HashMap<>();
                extraHeaders.put("Referer", REFERER);
                view.loadUrl(url, extraHeaders);
            }
            return true;
        }
    }

    private void onInitializeUI() {

        mPayWebView = new WebView(this);

        // 0 is fully transparent, so the WebView draws no background of its own.
        mPayWebView.setBackgroundColor(0);
        WebSettings mSettings = mPayWebView.getSettings();
        // JavaScript is on, and scripts may open windows without a user gesture.
        mSettings.setJavaScriptEnabled(true);
        mSettings.setDefaultTextEncodingName("UTF-8");
        mSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        mPayWebView.setWebChromeClient(new WebChromeClient());
        mPayWebView.setWebViewClient(new InnerWebViewClient(this));

        setContentView(mPayWebView);
    }

    /**
     * The caller's fragment gets the result once this activity finishes. The URL goes in the "url"
     * extra that onCreate reads.
     */
    public static void startLoadWeChatPay(Fragment f, String url) {
        Intent intent = new Intent(f.getActivity(), PayWebContainerActivity.class);
        intent.putExtra("url", url);
        f.startActivityForResult(intent, PayWebContainerActivity.REQUEST_CODE_OPEN_WX);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code closes this screen; the payment outcome is not checked here.
        if (requestCode == PayWebContainerActivity.REQUEST_CODE_OPEN_WX) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoadUrl = getIntent().getStringExtra("url");
        // The UI must be built first, because onInitializeData loads nothing while mPayWebView is
        // null.
        onInitializeUI();
        onInitializeData();
    }

    @Override
    protected void onDestroy() {
        destroyWebView();
        super.onDestroy();
        Log.e(TAG, "onDestroy...");
        System.exit(0);
    }

    /**
     * 销毁webview
     */
    private void destroyWebView() {
        // The page is blanked, timers paused and the view detached from its parent before destroy.
        // Any failure is only logged, and finally clears the field either way.
        try {
            if (mPayWebView != null) {
                mPayWebView.removeAllViews();
                mPayWebView.clearHistory();
                mPayWebView.clearCache(true);
                mPayWebView.loadUrl("about:blank");
                mPayWebView.freeMemory();
                mPayWebView.pauseTimers();
                ViewGroup mVideoViewGroup = (ViewGroup) mPayWebView.getParent();
                mVideoViewGroup.removeView(mPayWebView);
                mPayWebView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mPayWebView = null;
        }
    }

    protected void onInitializeData() {
        // Nothing loads when the URL extra is missing or empty, since TextUtils.isEmpty also
        // covers null.
        if (mPayWebView != null && !TextUtils.isEmpty(mLoadUrl)) {
            // 加载时带上Referer请求头
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("Referer", REFERER);
            mPayWebView.loadUrl(mLoadUrl, extraHeaders);
        }
    }
}
