/*
 * setUp writes the privacy flag into the package info that Robolectric's PackageManager returns,
 * before each test. The first test follows the splash timing with ShadowLooper. The dialog appears
 * between 1400 and 1500 ms. Agreeing shows a loading label and starts UnityPlayerActivity 100 ms
 * later, and a second splash skips the dialog because consent was stored. The second test shows
 * ImgoPrivacy directly on a plain Activity and opens a link, then walks through declining and
 * quitting. It expects a single false result, no dialog, and no stored agreement. The helpers find
 * the consent view and its children by resource-id name.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.ImgoFullscreenWebActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.PrivacyTextView;
import com.evlarix.mergeblock.GameSplashActivity;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Privacy consent on the game's splash screen, switched on by the meta-data
 * com.cyvenor.gamesdk.privacy as a game does in its manifest.
 */
@RunWith(RobolectricTestRunner.class)
public class ImgoGameSplashActivityTest {

    @Before
    public void setUp() {
        Application application = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putBoolean("com.cyvenor.gamesdk.privacy", true);
        // getInternalMutablePackageInfo edits the info the PackageManager serves, so code reading
        // the application's metaData sees the flag.
        shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /** Whether the splash has gone on to the game. */
    private static boolean startedTheGame(Activity splash) {
        // This consumes the next started intent; the result is true only when that intent targets
        // UnityPlayerActivity.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next != null && UnityPlayerActivity.class.getName().equals(next.getComponent().getClassName());
    }

    private static View privacyView(Activity activity) {
        // The consent view is looked up in the activity's window, so null means it is not showing.
        return activity.getWindow().getDecorView().findViewById(ResourceIds.getIdId("ll_content"));
    }

    private static String text(View privacy, String id) {
        return ((TextView) privacy.findViewById(ResourceIds.getIdId(id))).getText().toString();
    }

    private static void click(View privacy, String id) {
        // performClick returns true only when a click listener ran, so a button without a handler
        // fails here.
        assertTrue(privacy.findViewById(ResourceIds.getIdId(id)).performClick());
    }

    @Test
    public void theSplashAsksForConsentOnceAndGoesOnWhenTheUserAgrees() {
        GameSplashActivity splash = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // At 1400 ms there is no dialog; 100 ms more, 1500 ms in total, brings it up.
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertNull(privacyView(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View privacy = privacyView(splash);
        assertNotNull(privacy);
        assertEquals("用户协议与隐私政策", text(privacy, "tv_title"));

        click(privacy, "btn_positive");
        // Agreeing swaps the button text to the loading label, and the game is not started yet.
        assertEquals("加载中…", text(privacy, "btn_positive"));
        assertFalse(startedTheGame(splash));
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The game starts 100 ms after the agreement, and the dialog is gone by then.
        assertTrue(startedTheGame(splash));
        assertNull(privacyView(splash));

        GameSplashActivity next = Robolectric.buildActivity(GameSplashActivity.class).setup().get();
        // The second splash goes straight to the game after 1500 ms because the agreement was
        // stored.
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(startedTheGame(next));
        assertNull(privacyView(next));
    }

    @Test
    public void decliningAsksToQuitAndOnlyQuittingRefusesWhileTheLinksOpenInTheSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<Boolean> results = new ArrayList<>();
        // Each callback is collected, so the test can check that exactly one arrived.
        new ImgoPrivacy(activity).show(new ImgoPrivacy.PrivacyCallback() {
            @Override
            public void onResult(boolean result) {
                results.add(result);
            }
        });
        View privacy = privacyView(activity);

        tapFirstLink((PrivacyTextView) privacy.findViewById(ResourceIds.getIdId("tv_message")));
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoFullscreenWebActivity.class.getName(), page.getComponent().getClassName());
        // The link opens ImgoFullscreenWebActivity on the bundled privacy page at the agreement
        // anchor; the extras are checked as a string, so no key name is assumed.
        assertTrue(page.getExtras().toString().contains("file:///android_asset/imgo_game_sdk_privacy.html#agreement"));

        // Declining leads to a quit confirmation, and its positive button returns to the consent
        // title.
        click(privacy, "btn_negative");
        assertEquals("确认退出", text(privacy, "tv_title"));
        click(privacy, "btn_positive");
        assertEquals("用户协议与隐私政策", text(privacy, "tv_title"));
        // The first decline reopens the quit confirmation, and the second decline confirms
        // quitting.
        click(privacy, "btn_negative");
        click(privacy, "btn_negative");
        // 200 ms of idling lets the dismissal and the callback run.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);

        assertEquals(1, results.size());
        assertFalse(results.get(0));
        assertNull(privacyView(activity));
        // No agreement is stored after quitting, so the next launch would ask again.
        assertFalse(activity.getSharedPreferences("ImgoGameSDKPrivacy", Context.MODE_PRIVATE)
                .getBoolean("privacy_agreed", false));
    }

    /** A tap on the first link: the link movement of a text view clicks the first clickable span there. */
    private static void tapFirstLink(PrivacyTextView message) {
        // The message text is cast to Spannable because its links are clickable spans inside it.
        Spannable text = (Spannable) message.getText();
        // One character past the first '《' lies inside the first link.
        int offset = text.toString().indexOf('《') + 1;
        // Calls that span's onClick directly, as the text view's link movement would on a tap.
        text.getSpans(offset, offset, ClickableSpan.class)[0].onClick(message);
    }
}
