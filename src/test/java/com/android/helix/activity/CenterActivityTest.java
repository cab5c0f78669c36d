/*
 * Drives CenterActivity under Robolectric. open() starts it through its static startActivity with
 * a params map and a data map, takes the intent the application recorded, and builds the activity
 * from that intent. callFromPage then plays the page's part by calling the WebView's "_dsbridge"
 * interface by reflection. The tests check the URL and window size taken from params, and the data
 * entries read back through the bridge's storage methods. They also check the default portrait
 * width and the progress bar and error view of a ScaleActivity opened from the center.
 */
package com.android.helix.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvenor.fusion.common.DynamicResources;
import com.cyvenor.fusion.common.HashMapParcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CenterActivityTest {

    /**
     * The started intent's target is asserted before building, so a wrong target fails here rather
     * than inside buildActivity; setup() runs create, start and resume, so jsBridge has already
     * been given its URL when this returns.
     */
    private static CenterActivity open(HashMapParcelable params, HashMapParcelable data) {
        Application app = RuntimeEnvironment.getApplication();
        CenterActivity.startActivity(app, params, data);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(CenterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(CenterActivity.class, intent).setup().get();
    }

    /** What the page's script gets back from _dsbridge.call(method, JSON.stringify({data: arg})). */
    private static Object callFromPage(WebView webView, String method, JSONObject arg) throws Exception {
        // The interface object is read back from the WebView's shadow, and its class is not known
        // at compile time, so its call method is looked up and invoked by reflection.
        Object bridge = shadowOf(webView).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        // Makes the invoke go through even when the interface's class itself is not public.
        call.setAccessible(true);
        // The argument is sent wrapped as {"data": arg}. The reply is a JSON string whose "code"
        // must be 0 and whose "data" is the value handed back; it may be a string, a boolean or
        // any other JSON value.
        String ret = (String) call.invoke(bridge, method, new JSONObject().put("data", arg).toString());
        JSONObject result = new JSONObject(ret);
        assertEquals(0, result.getInt("code"));
        return result.get("data");
    }

    @Test
    public void opensWithParamsAndDataAndThePageStoresValues() throws Exception {
        HashMapParcelable params = new HashMapParcelable();
        // The entry under key "4" is the URL the page loads, as the first assertion checks.
        params.append("4", "https://center.example/index.html");
        // These two sizes become the window's width and height in pixels as given, with no
        // scaling.
        params.append("w.window.width", 600);
        params.append("w.window.height", 400);
        HashMapParcelable data = new HashMapParcelable();
        data.append("nickname", "player1");

        CenterActivity activity = open(params, data);
        assertEquals("https://center.example/index.html", shadowOf(activity.jsBridge).getLastLoadedUrl());
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(600, attributes.width);
        assertEquals(400, attributes.height);

        // getItemJson answers with a JSON string, not an object, so it is parsed again to read
        // "value". The "nickname" entry comes only from the data map passed to startActivity.
        JSONObject seeded = new JSONObject((String) callFromPage(activity.jsBridge, "storage.getItemJson",
                new JSONObject().put("key", "nickname")));
        assertEquals("player1", seeded.getString("value"));

        // A set, has, get and remove round trip on one key: has answers true after the set and
        // false once the key is removed.
        assertEquals(true, callFromPage(activity.jsBridge, "storage.setItemFromJson",
                new JSONObject().put("key", "level").put("value", "12")));
        assertEquals(true, callFromPage(activity.jsBridge, "storage.hasItemFromJson", new JSONObject().put("key", "level")));
        JSONObject stored = new JSONObject((String) callFromPage(activity.jsBridge, "storage.getItemJson",
                new JSONObject().put("key", "level")));
        assertEquals("12", stored.getString("value"));
        assertEquals(true, callFromPage(activity.jsBridge, "storage.removeItemFromJson", new JSONObject().put("key", "level")));
        assertEquals(false, callFromPage(activity.jsBridge, "storage.hasItemFromJson", new JSONObject().put("key", "level")));
    }

    @Test
    public void withoutSizeParamsThePortraitWindowFitsTheScreen() {
        CenterActivity activity = open(new HashMapParcelable(), new HashMapParcelable());
        int screenWidth = DynamicResources.widthPixels(activity);
        // Width is the screen less 6% (the product truncated to int), capped at 320 dp. For a 480
        // px screen, 480 * 0.06 = 28.8 becomes 28, giving 452, and the smaller of 452 and 320 dp
        // in pixels is expected.
        int expected = Math.min(screenWidth - (int) (screenWidth * 0.06f), DynamicResources.dip2px(activity, 320.0f));
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        assertEquals(expected, attributes.width);
        // With no height param the window height is left to wrap its content.
        assertEquals(WindowManager.LayoutParams.WRAP_CONTENT, attributes.height);
    }

    @Test
    public void aScalePageOpenedFromTheCenterShowsItsProgressAndErrorView() {
        CenterActivity center = open(new HashMapParcelable(), new HashMapParcelable());
        HashMapParcelable input = new HashMapParcelable();
        input.append("4", "https://center.example/gift.html");
        // The page is started from the center activity itself, so its intent is read from that
        // activity's shadow rather than the application's.
        center.openScaleActivity(input, new HashMapParcelable());
        Intent intent = shadowOf(center).getNextStartedActivity();
        assertEquals(ScaleActivity.class.getName(), intent.getComponent().getClassName());
        ScaleActivity page = Robolectric.buildActivity(ScaleActivity.class, intent).setup().get();

        ProgressBar bar = (ProgressBar) ScaleActivityTest.findView(page.getWindow().getDecorView(), ProgressBar.class, null);
        // The progress drawable must be a ClipDrawable wrapping a ColorDrawable, and a colour of 0
        // (fully transparent) would mean no tint was set.
        assertNotEquals(0, ((ColorDrawable) ((ClipDrawable) bar.getProgressDrawable()).getDrawable()).getColor());
        WebViewClient client = shadowOf(page.jsBridge).getWebViewClient();
        // The error is reported first and the page then finishes; the error view is checked only
        // after both calls.
        client.onReceivedError(page.jsBridge, WebViewClient.ERROR_HOST_LOOKUP, "offline", "https://center.example/gift.html");
        client.onPageFinished(page.jsBridge, "https://center.example/gift.html");
        TextView tips = (TextView) ScaleActivityTest.findView(page.getWindow().getDecorView(), TextView.class, "The page could not be loaded.");
        TextView reload = (TextView) ScaleActivityTest.findView(page.getWindow().getDecorView(), TextView.class, "Reload");
        // The tips text sits inside the error container, so the parent's visibility is the error
        // view's.
        assertEquals(View.VISIBLE, ((View) tips.getParent()).getVisibility());
        assertTrue(tips.getTextSize() > 0);
        assertNotEquals(0, tips.getCurrentTextColor());
        assertNotEquals(0, reload.getCurrentTextColor());
        assertNotEquals(0, ((ColorDrawable) reload.getBackground().getCurrent()).getColor());
    }
}
