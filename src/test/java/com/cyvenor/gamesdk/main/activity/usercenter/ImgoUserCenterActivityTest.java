/*
 * Opens the user centre with a plain intent, as the floating buoy does. It checks that the screen
 * shows the logged-in user's nickname and an unread count of 2, and that each of its five entry
 * rows starts the page paired with it.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoUserCenterActivityTest {

    @Test
    public void buoyIntentOpensHubWithUnreadCountAndItsEntries() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // the floating buoy starts the user centre with a plain intent
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoUserCenterActivity.class);
        ImgoUserCenterActivity activity = Robolectric.buildActivity(ImgoUserCenterActivity.class, intent).setup().get();

        TextView nickname = activity.findViewById(ResourceIds.getIdId("tv_user_center_nickname"));
        assertEquals(user.getNickname(), nickname.getText().toString());
        final TextView unread = activity.findViewById(ResourceIds.getIdId("tv_user_center_unread"));
        // The badge appears only once the unread count has been fetched, so the test waits for it
        // before reading its text.
        ScreenTestSupport.waitFor(() -> unread.getVisibility() == View.VISIBLE);
        assertEquals("2", unread.getText().toString());

        // rows and pages are parallel arrays: the row at index i must start the page at the same
        // index.
        String[] rows = {"ll_user_center_user_info", "ll_user_center_boon", "ll_user_center_game_packs",
                "ll_user_center_message", "ll_user_center_coupon"};
        Class<?>[] pages = {ImgoUserInfoActivity.class, ImgoBoonActivity.class,
                com.cyvenor.gamesdk.main.activity.gamepacks.ImgoGamePacksActivity.class,
                ImgoMessageListActivity.class, ImgoMyCouponActivity.class};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(ResourceIds.getIdId(rows[i])).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // activity started by its own click.
            assertEquals(pages[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
