/*
 * Opens the gift detail screen for gift 3 the way the gift store does. It checks the text filled
 * in after loading: the name, the 300-point cost, the user's 20 points, and an exchange button
 * that says there are not enough points and is disabled.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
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
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class ImgoPresentsDetailActivityTest {

    private static String text(ImgoPresentsDetailActivity activity, String id) {
        return ((TextView) activity.findViewById(ResourceIds.getIdId(id))).getText().toString();
    }

    @Test
    public void showsTheGiftAndRefusesAnExchangeWithoutEnoughPoints() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // Gift 3 is exchanged once first. With 320 points at login, as the sign-in test shows,
        // spending 300 leaves 20, which is below the cost of a second exchange.
        ScreenTestSupport.call("gift/exchange?unionId=" + user.getUnionId() + "&giftBagId=3&name=Li&phone=13800138000&address=Beijing");
        // as the gift store opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoPresentsDetailActivity.class);
        intent.putExtra("presentsId", "3");
        final ImgoPresentsDetailActivity activity = Robolectric.buildActivity(ImgoPresentsDetailActivity.class, intent).setup().get();

        // The fields start empty and are filled after the detail loads, so a non-empty name marks
        // the load as done.
        ScreenTestSupport.waitFor(() -> text(activity, "tv_gift_detail_name").length() > 0);
        assertEquals("定制抱枕", text(activity, "tv_gift_detail_name"));
        assertEquals("所需积分：300", text(activity, "tv_gift_detail_cost"));
        assertEquals("我的积分：20", text(activity, "tv_gift_detail_my_coin"));
        assertEquals("积分不足", text(activity, "tv_gift_detail_exchange"));
        // The test checks both the label and the disabled state of the exchange button.
        assertFalse(activity.findViewById(ResourceIds.getIdId("tv_gift_detail_exchange")).isEnabled());
    }
}
