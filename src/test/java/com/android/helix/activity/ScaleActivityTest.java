package com.android.helix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScaleActivityTest {
    private static final String LINK = "https://agreement.example/privacy.html";

    private static ScaleActivity openLink() {
        Application app = RuntimeEnvironment.getApplication();
        // The agreement dialog's link click: FusionPluginAgreement passes (activity, url, "").
        ScaleActivity.startActivity(app, LINK, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScaleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScaleActivity.class, intent).setup().get();
    }

    @Test
    public void agreementLinkOpensPortraitPageLoadingTheLink() {
        ScaleActivity activity = openLink();
        assertEquals(LINK, shadowOf(activity.jsBridge).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void failedLoadShowsReloadWhichLoadsAgain() {
        ScaleActivity activity = openLink();
        WebViewClient client = shadowOf(activity.jsBridge).getWebViewClient();
        client.onPageStarted(activity.jsBridge, LINK, null);
        client.onReceivedError(activity.jsBridge, WebViewClient.ERROR_HOST_LOOKUP, "host lookup", LINK);
        client.onPageFinished(activity.jsBridge, LINK);

        View reload = findByText(activity.getWindow().getDecorView(), "Reload");
        View errorView = (View) reload.getParent();
        assertEquals(View.VISIBLE, errorView.getVisibility());
        assertEquals(View.INVISIBLE, activity.jsBridge.getVisibility());

        reload.performClick();
        assertEquals(1, shadowOf(activity.jsBridge).getReloadInvocations());
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.jsBridge.getVisibility());
    }

    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (null != found) {
                    return found;
                }
            }
        }
        return null;
    }
}
