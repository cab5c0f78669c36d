/*
 * Opens the notice popup as a caller would, builds it from the intent that showNotice started,
 * checks that the title and content views show the two given strings, and checks that a click on
 * the close view finishes it.
 */
package com.cyvenor.gamesdk.main.activity;

import android.content.Intent;
import android.widget.TextView;

import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoNoticeActivityTest {

    @Test
    public void showNoticeOpensThePopupWithTitleAndContentAndCloses() throws Exception {
        ScreenTestSupport.start();
        ImgoNoticeActivity.showNotice(RuntimeEnvironment.getApplication(), "服务器维护公告", "本周四维护");
        // The intent is taken from the application's shadow because showNotice was given the
        // application as its context; nothing runs until buildActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ImgoNoticeActivity activity = Robolectric.buildActivity(ImgoNoticeActivity.class, intent).setup().get();

        assertEquals("服务器维护公告", ((TextView) activity.findViewById(ResourceIds.getIdId("tvTitle"))).getText().toString());
        assertEquals("本周四维护", ((TextView) activity.findViewById(ResourceIds.getIdId("tvContent"))).getText().toString());
        activity.findViewById(ResourceIds.getIdId("flClose")).performClick();
        assertTrue(activity.isFinishing());
    }
}
