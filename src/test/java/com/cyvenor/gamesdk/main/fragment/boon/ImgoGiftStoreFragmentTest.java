/*
 * Checks the gift store tab of the welfare screen. The first test compares the list size with what
 * the gift/list call returns, then checks that tapping the first gift opens the detail screen with
 * that gift's id. The second test signs the user in for the day first, then checks that the store
 * shows the resulting point total.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.PresentsInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoBoonActivity;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoPresentsDetailActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ImgoGiftStoreFragmentTest {

    @Test
    public void listsTheGiftsAndOpensOne() throws Exception {
        ScreenTestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoBoonActivity.class);
        intent.putExtra(ImgoBoonActivity.SELECTED_INDEX_KEY, ImgoBoonActivity.GIFT_STORE_POSITION);
        ImgoBoonActivity activity = Robolectric.buildActivity(ImgoBoonActivity.class, intent).setup().get();
        final RecyclerView gifts = activity.findViewById(ResourceIds.getIdId("rv_gift_store_gift_list"));
        // The expected count is read from the gift/list call, so the test follows the data instead
        // of a fixed number.
        int count = ScreenTestSupport.call("gift/list").getJSONObject("data").getJSONArray("list").size();
        // isShown is checked because the tab's list may exist before it is visible. The view
        // holder check makes sure row 0 has been laid out before it is clicked.
        ScreenTestSupport.waitFor(() -> gifts.isShown() && gifts.getAdapter().getItemCount() == count
                && gifts.findViewHolderForAdapterPosition(0) != null);

        gifts.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoPresentsDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first entry is converted to PresentsInfo so its id is read the same way the app's
        // entity reads it. It must match the presentsId extra the detail screen receives.
        String firstId = ScreenTestSupport.call("gift/list").getJSONObject("data").getJSONArray("list")
                .getJSONObject(0).toJavaObject(PresentsInfo.class).getId();
        assertEquals(firstId, detail.getStringExtra("presentsId"));
    }

    @Test
    public void showsThePointsTheUserHas() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // The sign-in call returns the new total in data.integral. The screen is opened after that
        // call, so its load must already include the total.
        int points = ScreenTestSupport.call("sign/in?unionId=" + user.getUnionId()).getJSONObject("data").getIntValue("integral");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoBoonActivity.class);
        intent.putExtra(ImgoBoonActivity.SELECTED_INDEX_KEY, ImgoBoonActivity.GIFT_STORE_POSITION);
        ImgoBoonActivity activity = Robolectric.buildActivity(ImgoBoonActivity.class, intent).setup().get();
        final TextView coin = activity.findViewById(ResourceIds.getIdId("tv_gift_store_my_coin"));
        // The wait only looks for the number at the end of the label; the assertion then checks
        // the full text, prefix included.
        ScreenTestSupport.waitFor(() -> coin.getText().toString().endsWith(String.valueOf(points)));
        assertEquals("我的积分：" + points, coin.getText().toString());
    }
}
