/*
 * Hosts a WebView that opens a URL passed as an intent extra. Every openWeb overload ends in the
 * four-argument one, which stores the URL and a hide-navigation flag in the intent. During
 * creation, prepareSetContentView reads the flag and adjusts the window; onInitializeUI wires the
 * title bar, the WebView clients and the "ImgoGameSDKApi" JS object, then applies settings through
 * create; onInitializeData loads the URL. The WebViewClient recomputes mOwnOrigin at each page
 * start, and the JS object checks it before handing out user info or opening activities. onDestroy
 * tears the WebView down.
 */
package com.cyvenor.gamesdk.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cyvenor.android.ui.SystemUiUtils;
import com.cyvenor.gamesdk.config.SdkConfig;
import com.cyvenor.gamesdk.main.cache.UserInfoCache;
import com.cyvenor.gamesdk.util.AndroidUtil;
import com.cyvenor.gamesdk.util.JsonParser;
import com.cyvenor.gamesdk.util.ToastUtil;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoGameSDKBar;

import java.util.HashMap;

@SuppressWarnings({"unused", "WeakerAccess", "SameParameterValue"})
@SuppressLint("JavascriptInterface")
public class ImgoWebActivity extends BaseDialogActivity {
    // Intent extra keys; they are protected so the fullscreen subclass builds intents with the
    // same keys.
    protected static final String EXTRA_URL = "extra_url";
    protected static final String HIDE_NAVIGATION = "hide_navigation";

    private ImgoGameSDKBar mTitleBar;
    private WebView mWebView;
    private boolean mHideNavigation = false;
    // Set in onWindowFocusChanged and read by resumeIfHasFocus.
    private boolean mHasFocus = false;
    /**
     * Whether the page shown is on the scheme, host and port the screen was opened with. Only such
     * a page gets the user's data or opens pages through the JS object.
     */
    private volatile boolean mOwnOrigin = true;

    public static boolean openWeb(Context context, String url) {
        // A requestCode of -1 means startActivityForResult is never used.
        return openWeb(context, url, -1);
    }

    public static boolean openWeb(Context context, String url, int requestCode) {
        return openWeb(context, url, false, requestCode);
    }

    public static boolean openWeb(Context context, String url, boolean hideNavigation, int requestCode) {
        // Returns false without launching anything for a null context or an empty URL. For
        // example, requestCode 0 from an Activity goes to startActivityForResult, while
        // requestCode 0 from an application context goes to startActivity.
        if (context == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Intent intent = new Intent(context, ImgoWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(HIDE_NAVIGATION, hideNavigation);
        if (requestCode >= 0 && (context instanceof Activity)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
        return true;
    }

    public static boolean openWeb(Fragment fragment, String url) {
        if (fragment == null) {
            return false;
        }
        // A fragment that has no activity yields a null context, so the call returns false.
        return openWeb(fragment.getActivity(), url);
    }

    public static boolean openWeb(Fragment fragment, String url, int requestCode) {
        if (fragment == null) {
            return false;
        }
        return openWeb(fragment.getActivity(), url, requestCode);
    }

    private boolean isOwnOrigin(String url) {
        // Compares scheme and authority, and the authority includes any port. For example, a page
        // on the same host but another port differs in authority, so it is not own origin. Two
        // missing values count as equal.
        Uri opened = Uri.parse(getIntent().getStringExtra(EXTRA_URL));
        Uri page = Uri.parse(url);
        return TextUtils.equals(opened.getScheme(), page.getScheme())
                && TextUtils.equals(opened.getAuthority(), page.getAuthority());
    }

    private void resumeIfHasFocus() {
        // Hiding is re-applied only when the window has focus and the screen was opened with hide
        // navigation.
        if (mHasFocus && mHideNavigation) {
            SystemUiUtils.hide(this);
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    protected void create(WebView webView) {
        if (null == webView) {
            return;
        }
        // Remote debugging is turned on only for debuggable builds above API 19.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT
                && (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        WebSettings webSetting = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 播放音频，多媒体需要用户手动？设置为false为可自动播放
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        // 设置文本大小
        webSetting.setTextZoom(100);
        // 设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // 设置应用缓存尺寸
        webSetting.setAppCacheMaxSize(1024 * 1024 * 10);
        // 设置默认文本编码
        webSetting.setDefaultTextEncodingName("utf-8");
        // 是否支持Javascript
        webSetting.setJavaScriptEnabled(true);
        // 是否允许JavaScript开启新的窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        /************ 缩放配置*************/
        // 缩放操作
        webSetting.setSupportZoom(true);
        /************ 缓存配置************/
        // 是否开启缓存
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        // 设置WebStorage属性
        webSetting.setDomStorageEnabled(true);

        // Appends an SDK tag, an underscore and SdkConfig.getVersion() to the default user agent,
        // with no space before the tag.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + "MangoGameSDK" + "_" + SdkConfig.getVersion());
    }


    // Turns off JS, stops loading, clears the WebView state, detaches it from its parent and then
    // calls destroy(). Any exception is only printed.
    protected void destroy(WebView webView) {
        if (null == webView) {
            return;
        }
        try {
            WebSettings setting = webView.getSettings();
            // 关闭JS支持
            setting.setJavaScriptEnabled(false);
            // 清空显示内容;
            webView.clearView();
            // 移除WeView所有的视图;
            webView.removeAllViews();
            // 停止所有资源的加载;
            webView.stopLoading();
            //清空历史;
            webView.clearHistory();
            //清除表单数据；
            webView.clearFormData();
            webView.clearSslPreferences();

            // 从父组件中移除WebView;
            ViewParent viewParent = webView.getParent();
            if (null != viewParent) {
                // The cast assumes the parent is a ViewGroup.
                ViewGroup parent = (ViewGroup) viewParent;
                parent.removeView(webView);
            }

            // 销毁WebView;
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String obtainLayoutName() {
        return "imgo_game_sdk_activity_web";
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView history, and only leaves the screen when there is
        // no earlier page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is destroyed after super.onDestroy has removed the activity from
        // ActivityStack.
        destroy(mWebView);
    }

    @Override
    protected void onInitializeData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }

        String url = intent.getStringExtra(EXTRA_URL);
        // The launch URL is loaded here; its onPageStarted then sets mOwnOrigin to true for it.
        mWebView.loadUrl(url);
    }

    @Override
    protected void onInitializeUI(Bundle savedInstanceState) {
        mTitleBar = (ImgoGameSDKBar) findViewById(ResourceIds.getIdId("igsb_web_titleBar"));
        // BACK goes through onBackPressed, so it walks the web history first; CLOSE finishes the
        // screen no matter what the history holds.
        mTitleBar.setOnComponentClickListener(new ImgoGameSDKBar.OnComponentClickListener() {
            @Override
            public void onClick(int id) {
                // 1: back, 2: close
                switch (id) {
                    case ImgoGameSDKBar.ComponentID.BACK:
                        onBackPressed();
                        break;
                    case ImgoGameSDKBar.ComponentID.CLOSE:
                        finish();
                        break;
                }
            }
        });

        mWebView = (WebView) findViewByName("webview");

        // A transparent color, plus alpha 0 on any background drawable, means nothing is painted
        // behind the page content.
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        Drawable background = mWebView.getBackground();
        if (background != null) {
            background.setAlpha(0);
        }

        mWebView.setWebChromeClient(new InnerWebViewChromeClient());
        mWebView.setWebViewClient(new InnerWebViewClient());
        // Page script reaches the methods marked @JavascriptInterface through a global object
        // named ImgoGameSDKApi.
        mWebView.addJavascriptInterface(new JavaScriptInterface(), "ImgoGameSDKApi");

        // Settings are applied last, after the view is found and its clients are set.
        create(mWebView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bars are hidden on every resume, and hidden again by resumeIfHasFocus if the window
        // already has focus.
        if (mHideNavigation) {
            SystemUiUtils.hide(this);
        }
        resumeIfHasFocus();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.mHasFocus = hasFocus;
        resumeIfHasFocus();
    }

    @Override
    protected void prepareSetContentView() {
        super.prepareSetContentView();

        Intent intent = getIntent();
        if (intent != null) {
            // Read here, from within BaseActivity.onCreate, so the flag is set before
            // onInitializeUI and onResume run.
            mHideNavigation = intent.getBooleanExtra(HIDE_NAVIGATION, false);
        }
        if (mHideNavigation) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = getWindow().getAttributes();
                // 允许内容延伸到刘海区域
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                getWindow().setAttributes(attributes);
            }
            SystemUiUtils.hide(this);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // As an ARGB value, Integer.MIN_VALUE is 0x80000000, which is black at half
                // opacity.
                getWindow().setNavigationBarColor(Integer.MIN_VALUE);
            }
        }
    }

    private class InnerWebViewChromeClient extends android.webkit.WebChromeClient {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);

            if (mTitleBar != null) {
                // The page title becomes the title bar text.
                mTitleBar.setTitle(title);
            }
        }
    }

    private class InnerWebViewClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon) {
            super.onPageStarted(webView, url, favicon);
            // Recomputed on every page start, including later navigations. The field is volatile
            // because JS interface methods run on a thread other than the UI thread.
            mOwnOrigin = isOwnOrigin(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if (url == null) {
                // A null URL is left to the WebView's default handling.
                return false;
            }
            // Schemes other than http and https are handed to jump, and the URL is loaded in the
            // WebView only if jump throws. Any non-null URL returns true, so the WebView never
            // navigates on its own.
            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                try {
                    jump(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    loadUrl(view, url);
                }
            } else {
                loadUrl(view, url);
            }
            return true;
        }

        private void jump(String url) throws RuntimeException {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            boolean available = AndroidUtil.isIntentAvailable(ImgoWebActivity.this, intent);
            // When no activity resolves the intent, nothing happens and no exception is thrown, so
            // the WebView fallback is not used.
            if (available) {
                startActivity(intent);
            }
        }

        private void loadUrl(WebView webView, final String url) {
            // Loads with an empty header map.
            webView.loadUrl(url, new HashMap<String, String>());
        }
    }

    private class JavaScriptInterface {
        @JavascriptInterface
        public void finish() {
            try {
                ImgoWebActivity.this.finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public String getUserInfo() {
            UserInfoCache userInfoCache = UserInfoCache.getInstance();
            // Returns "{}" unless the current page is own origin and a user is logged in.
            if (mOwnOrigin && userInfoCache.isLoggedIn()) {
                return JsonParser.toJsonString(userInfoCache.getUserInfo());
            }
            return "{}";
        }

        @JavascriptInterface
        public void openPage(String className, String params) {
            // Off-origin pages are ignored. className must be a fully qualified name. Any failure,
            // such as an unknown class or one that cannot be started, is only printed.
            if (!mOwnOrigin) {
                return;
            }
            try {
                Class clazz = Class.forName(className);
                ComponentName componentName = new ComponentName(ImgoWebActivity.this, clazz);
                Intent intent = new Intent();
                intent.setComponent(componentName);
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void toast(String message) {
            // This method is not gated by mOwnOrigin.
            ToastUtil.showToastShort(message);
        }
    }
}
