/*
 * Checks the web screen and its JavaScript bridge. openWeb starts ImgoWebActivity, whose WebView
 * loads the URL and exposes an object named "ImgoGameSDKApi". The test calls that object's methods
 * by reflection, as page script would. What the bridge answers depends on the URL last reported
 * through the WebViewClient's onPageStarted. For the opened origin, getUserInfo returns the cached
 * user and openPage starts the named activity. For another host, or the same host over another
 * scheme, getUserInfo returns "{}" and openPage starts nothing. finish on the bridge ends the
 * screen.
 */
package com.cyvenor.gamesdk.main.activity;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoUserCenterActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoWebActivityTest {

    @Test
    public void openWebLoadsThePageAndGivesJsTheUser() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        String url = "http://127.0.0.1/rules.html";
        assertTrue(ImgoWebActivity.openWeb(game, url));
        Intent intent = shadowOf(game).getNextStartedActivity();
        ImgoWebActivity activity = Robolectric.buildActivity(ImgoWebActivity.class, intent).setup().get();

        WebView webView = activity.findViewById(ResourceIds.getIdId("webview"));
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        Object api = shadowOf(webView).getJavascriptInterface("ImgoGameSDKApi");
        // getJavascriptInterface returns a plain Object, so methods are looked up by name;
        // setAccessible allows the call even if the bridge class is not public.
        Method getUserInfo = api.getClass().getMethod("getUserInfo");
        getUserInfo.setAccessible(true);
        String json = (String) getUserInfo.invoke(api);
        assertEquals(user.getUnionId(), JSON.parseObject(json).getString("unionId"));

        // A page of another origin, or the same host over another scheme, gets no user and opens
        // no page.
        Method openPage = api.getClass().getMethod("openPage", String.class, String.class);
        openPage.setAccessible(true);
        // The second URL differs from the loaded one only in scheme, so the check must cover more
        // than the host.
        for (String elsewhere : new String[] {"https://elsewhere.example/", "https://127.0.0.1/rules.html"}) {
            // Navigation is simulated by calling onPageStarted by hand; the shadow WebView runs no
            // real page.
            shadowOf(webView).getWebViewClient().onPageStarted(webView, elsewhere, null);
            assertEquals("{}", getUserInfo.invoke(api));
            openPage.invoke(api, ImgoUserCenterActivity.class.getName(), "");
            // getNextStartedActivity also removes what it returns, so null here means this
            // openPage started nothing.
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
        // Reporting the original URL again restores access, and the same openPage call now starts
        // the user center.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, url, null);
        openPage.invoke(api, ImgoUserCenterActivity.class.getName(), "");
        assertEquals(ImgoUserCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Method finish = api.getClass().getMethod("finish");
        finish.setAccessible(true);
        finish.invoke(api);
        assertTrue(activity.isFinishing());
    }
}
