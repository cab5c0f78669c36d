/*
 * Opens ScaleActivity the way the agreement dialog does. openAgreementLink reads the agreement
 * HTML from the app's properties asset and hands it to FusionPluginAgreement through a proxy
 * listener. It then shows the dialog, clicks the dialog's first link and builds the activity from
 * the intent that click started. The tests check the loaded URL, portrait orientation and the
 * error and reload cycle driven through the page's WebViewClient. findView is shared with
 * CenterActivityTest.
 */
package com.android.helix.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.Html;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.cyvenor.fusion.FusionEventListener;
import com.cyvenor.fusion.plugin.FusionPluginAgreement;
import com.cyvenor.fusion.widget.AgreementTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class ScaleActivityTest {
    /** The first link of the agreement text the app ships. */
    private String link;

    /** Shows the agreement dialog as the channel layer does and clicks its first link. */
    private ScaleActivity openAgreementLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Properties settings = new Properties();
        // The stream is closed in the finally block even when load throws.
        InputStream in = app.getAssets().open("mango_fusion.properties");
        try {
            settings.load(in);
        } finally {
            in.close();
        }
        final String agreement = settings.getProperty("MGFUSION_AGREEMENT");
        // The proxy answers getConfig("MGFUSION_AGREEMENT") with the agreement text and returns
        // null for every other call.
        FusionEventListener config = (FusionEventListener) Proxy.newProxyInstance(
                FusionEventListener.class.getClassLoader(), new Class<?>[]{FusionEventListener.class},
                (proxy, method, args) -> "getConfig".equals(method.getName()) && "MGFUSION_AGREEMENT".equals(args[0]) ? agreement : null);

        // A plain activity hosts the dialog, as the game's activity would.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        FusionPluginAgreement plugin = new FusionPluginAgreement(game);
        plugin.loadConfig(config);
        plugin.showDialog(agreed -> { });

        TextView content = (TextView) findView(ShadowDialog.getLatestDialog().getWindow().getDecorView(), AgreementTextView.class, null);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        // The expected URL is parsed from the same HTML independently of the dialog, so the test
        // does not rely on the dialog's own spans to know where the link points.
        link = Html.fromHtml(agreement).getSpans(0, text.length(), URLSpan.class)[0].getURL();
        // Clicking the first clickable span is what starts ScaleActivity; its intent is recorded
        // on the application.
        links[0].onClick(content);

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(ScaleActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(ScaleActivity.class, intent).setup().get();
    }

    @Test
    public void agreementLinkOpensPortraitPageLoadingTheLink() throws Exception {
        ScaleActivity activity = openAgreementLink();
        assertEquals(link, shadowOf(activity.jsBridge).getLastLoadedUrl());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void failedLoadShowsReloadWhichLoadsAgain() throws Exception {
        ScaleActivity activity = openAgreementLink();
        WebViewClient client = shadowOf(activity.jsBridge).getWebViewClient();
        // Started, error, finished in that order; the error view is shown only once the page has
        // finished.
        client.onPageStarted(activity.jsBridge, link, null);
        client.onReceivedError(activity.jsBridge, WebViewClient.ERROR_FILE_NOT_FOUND, "not found", link);
        client.onPageFinished(activity.jsBridge, link);

        View reload = findView(activity.getWindow().getDecorView(), TextView.class, "Reload");
        View errorView = (View) reload.getParent();
        assertEquals(View.VISIBLE, errorView.getVisibility());
        // The WebView is made invisible, not gone, while the error view shows.
        assertEquals(View.INVISIBLE, activity.jsBridge.getVisibility());

        // One click must call reload exactly once, hide the error view as GONE and show the
        // WebView again.
        reload.performClick();
        assertEquals(1, shadowOf(activity.jsBridge).getReloadInvocations());
        assertEquals(View.GONE, errorView.getVisibility());
        assertEquals(View.VISIBLE, activity.jsBridge.getVisibility());
    }

    /** The first view of the type under the given one, with the text where one is given. */
    static View findView(View view, Class<?> type, String text) {
        // Searches depth first, parent before children. The cast to TextView runs only when a text
        // is given, so a text may be passed only together with a TextView type or subtype.
        if (type.isInstance(view) && (null == text || text.contentEquals(((TextView) view).getText()))) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), type, text);
                if (null != found) {
                    return found;
                }
            }
        }
        // Null when nothing under the view matches; callers cast the result without a check.
        return null;
    }
}
