/*
 * Checks the message list for a logged-in user who has two messages. The first test taps the first
 * message, waits for it to be marked read, then builds the detail screen from the intent the list
 * started and compares its title and content with the tapped item. The second test taps both rows
 * before any answer arrives, then deletes both through the activity's menu listener. Overlapping
 * requests must therefore each reach their own row.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.MessageInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoMessageListActivityTest {

    @Test
    public void listsMessagesAndOpensOneReadInItsDetail() throws Exception {
        ScreenTestSupport.login();
        ImgoMessageListActivity activity = Robolectric.buildActivity(ImgoMessageListActivity.class).setup().get();
        final ListView list = activity.findViewById(ResourceIds.getIdId("lv_message_list"));
        ScreenTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);

        MessageInfo first = (MessageInfo) list.getAdapter().getItem(0);
        // Status moves from "0" to "1" when a message is opened, and that change is how the test
        // tells the message was marked read.
        assertEquals("0", first.getStatus());
        shadowOf(list).performItemClick(0);
        // The test waits on the same MessageInfo object the adapter holds, so the status change is
        // seen in place.
        ScreenTestSupport.waitFor(() -> "1".equals(first.getStatus()));

        // getNextStartedActivity returns the intent the list started and removes it, and that
        // intent is fed straight into a new detail activity.
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoMessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        ImgoMessageDetailActivity page = Robolectric.buildActivity(ImgoMessageDetailActivity.class, detail).setup().get();
        assertEquals(first.getTitle(), ((TextView) page.findViewById(ResourceIds.getIdId("tv_msg_title"))).getText().toString());
        assertEquals(first.getContent(), ((TextView) page.findViewById(ResourceIds.getIdId("tv_msg_content"))).getText().toString());
    }

    @Test
    public void rowsTappedBeforeTheServerAnswersAreEachReadAndDeleted() throws Exception {
        ScreenTestSupport.login();
        ImgoMessageListActivity activity = Robolectric.buildActivity(ImgoMessageListActivity.class).setup().get();
        final ListView list = activity.findViewById(ResourceIds.getIdId("lv_message_list"));
        ScreenTestSupport.waitFor(() -> list.getAdapter().getCount() == 2);
        MessageInfo first = (MessageInfo) list.getAdapter().getItem(0);
        MessageInfo second = (MessageInfo) list.getAdapter().getItem(1);

        // The two clicks are made back to back, before either read request has answered.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(1);
        ScreenTestSupport.waitFor(() -> "1".equals(first.getStatus()) && "1".equals(second.getStatus()));

        // Positions 0 and 1 are deleted one straight after the other. The wait below passes only
        // if both rows end up gone.
        activity.mMenuClickListener.onMenuItemClick(0, null, 0);
        activity.mMenuClickListener.onMenuItemClick(1, null, 0);
        ScreenTestSupport.waitFor(() -> list.getAdapter().getCount() == 0);
    }
}
