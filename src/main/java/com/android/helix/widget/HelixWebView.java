package com.android.helix.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.helix.callback.WebEventListener;
import com.android.helix.web.HelixWebChromeClient;
import com.android.helix.web.HelixWebViewClient;
import com.android.helix.web.JsCallback;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The page's web view: installs the two clients and a JavaScript bridge. A page calls
 * {@code _dsbridge.call("namespace.method", JSON.stringify({data: arg}))} and gets back
 * {@code {"code":0,"data":result}}; an object argument reaches the Java method as a JSONObject.
 */
public class HelixWebView extends WebView {
    private static final String BRIDGE_NAME = "_dsbridge";

    private final Activity ownerActivity;
    private final HelixWebViewClient webViewClient;
    private final HelixWebChromeClient webChromeClient;
    private final Map<String, Object> javascriptObjects = new ConcurrentHashMap<String, Object>();

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public HelixWebView(Activity activity) {
        super(activity);
        this.ownerActivity = activity;
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webViewClient = new HelixWebViewClient(this);
        webChromeClient = new HelixWebChromeClient();
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient);
        addJavascriptInterface(new Dispatcher(), BRIDGE_NAME);
    }

    public Activity getOwnerActivity() {
        return ownerActivity;
    }

    public void setWebEventListener(WebEventListener listener) {
        webViewClient.setListener(listener);
        webChromeClient.setListener(listener);
    }

    public void addJavascriptObject(Object object, String namespace) {
        javascriptObjects.put(null == namespace ? "" : namespace, object);
    }

    public <T> void callJavascript(String methodName, Object[] args, final JsCallback<T> callback) {
        JSONArray array = new JSONArray(null == args ? Arrays.asList() : Arrays.asList(args));
        final String script = methodName + ".apply(null," + array + ")";
        post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, new ValueCallback<String>() {
                    @SuppressWarnings("unchecked")
                    @Override
                    public void onReceiveValue(String value) {
                        if (null == callback) {
                            return;
                        }
                        Object result = null;
                        try {
                            result = new JSONTokener(value).nextValue();
                        } catch (Exception e) {
                            result = value;
                        }
                        callback.onValue(JSONObject.NULL.equals(result) ? null : (T) result);
                    }
                });
            }
        });
    }

    private class Dispatcher {
        @JavascriptInterface
        public String call(String method, String argument) {
            JSONObject ret = new JSONObject();
            try {
                int dot = method.lastIndexOf('.');
                Object target = javascriptObjects.get(dot < 0 ? "" : method.substring(0, dot));
                String name = method.substring(dot + 1);
                Object data = new JSONObject(argument).opt("data");
                ret.put("code", -1);
                if (null != target) {
                    for (Method m : target.getClass().getMethods()) {
                        if (!m.getName().equals(name) || null == m.getAnnotation(JavascriptInterface.class)) {
                            continue;
                        }
                        Object result;
                        if (m.getParameterTypes().length == 1) {
                            result = m.invoke(target, data);
                        } else if (m.getParameterTypes().length == 0) {
                            result = m.invoke(target);
                        } else {
                            continue;
                        }
                        ret.put("code", 0);
                        ret.put("data", result);
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }
}
