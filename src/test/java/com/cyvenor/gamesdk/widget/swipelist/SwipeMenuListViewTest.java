/*
 * Checks that swiping a row of the message list to the left opens its delete menu, and that
 * tapping delete removes the message from the list and on the server. The test first logs a user
 * in and waits for the message activity to show that user's two messages. touch builds one
 * MotionEvent with the same down time and event time, dispatches it through the list and recycles
 * it. A down, two moves and an up make up the swipe.
 */
package com.cyvenor.gamesdk.widget.swipelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoMessageListActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipeMenuListViewTest {

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void swipingAMessageLeftShowsDeleteWhichDeletesIt() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        ImgoMessageListActivity activity = Robolectric.buildActivity(ImgoMessageListActivity.class).setup().get();
        final SwipeMenuListView list = activity.findViewById(ResourceIds.getIdId("lv_message_list"));
        // Waits until the adapter holds both messages and the list has laid out both rows, because
        // getChildAt(0) below needs a laid-out row.
        ScreenTestSupport.waitFor(() -> list.getAdapter().getCount() == 2 && list.getChildCount() == 2);

        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // Touches at the vertical middle of the first row, 10 px inside the list's right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 10;
        touch(list, MotionEvent.ACTION_DOWN, right, y);
        // A short 60 px move comes first, then the finger moves 400 px left in total before
        // lifting.
        touch(list, MotionEvent.ACTION_MOVE, right - 60, y);
        touch(list, MotionEvent.ACTION_MOVE, right - 400, y);
        touch(list, MotionEvent.ACTION_UP, right - 400, y);
        // The row slid left by the width of its one delete button.
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        assertTrue(menu.getWidth() > 0);
        // The row's scrollX equals the menu's width when the menu is fully open.
        assertEquals(menu.getWidth(), row.getScrollX());

        // The menu's first child is the delete button.
        menu.getChildAt(0).performClick();
        ScreenTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
        // The server's list for this user's unionId must now hold one message, so the delete
        // reached the server and not just the adapter.
        assertEquals(1, ScreenTestSupport.call("message/list?unionId=" + user.getUnionId())
                .getJSONObject("data").getJSONArray("list").size());
    }
}
