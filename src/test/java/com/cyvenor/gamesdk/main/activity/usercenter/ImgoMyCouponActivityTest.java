/*
 * Checks the my-coupons screen, which keeps one fragment per tab under the tags "available" and
 * "overdue". The first test spends one of the user's two usable coupons on an order. It then
 * expects the other coupon in the usable list with no state label, and the spent one in the
 * expired list with its state label shown. The second test checks that switching to the expired
 * tab shows that tab's container and hides the other, and that both fragments then exist. It also
 * checks that recreating the activity keeps exactly those two fragments with the expired tab still
 * selected.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.fragment.coupon.ImgoMyCouponFragment;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgoMyCouponActivityTest {

    @Test
    public void listsTheUsersUsableCouponsAndTheUsedOneUnderExpired() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // an order placed with one of the user's two coupons takes that coupon
        JSONArray coupons = ScreenTestSupport.call("coupon/usable?unionId=" + user.getUnionId() + "&payable=3000").getJSONArray("data");
        JSONObject coupon = coupons.getJSONObject(1);
        // The order is placed only to use up that coupon; its answer is never read.
        ScreenTestSupport.call("pay/order?type=wxwap&productName=p&payable=3000&unionId=" + user.getUnionId()
                + "&couponId=" + coupon.getString("couponId"));

        ImgoMyCouponActivity activity = Robolectric.buildActivity(ImgoMyCouponActivity.class).setup().get();
        final RecyclerView usable = activity.getSupportFragmentManager().findFragmentByTag("available").getView()
                .findViewById(ResourceIds.getIdId("myCoupons_recyclerView"));
        // Both parts are needed. The count shows the data has arrived, and a non-null view holder
        // shows row 0 has been laid out, so its views can be read.
        ScreenTestSupport.waitFor(() -> usable.getAdapter().getItemCount() == 1 && usable.findViewHolderForAdapterPosition(0) != null);
        View row = usable.findViewHolderForAdapterPosition(0).itemView;
        // Index 0 is the coupon that was not given to the order, so it is the one left usable.
        assertEquals(coupons.getJSONObject(0).getString("name"), ((TextView) row.findViewById(ResourceIds.getIdId("coupons_name"))).getText().toString());
        // A usable coupon shows no state label; the expired list below expects the label to be
        // visible.
        assertEquals(View.GONE, row.findViewById(ResourceIds.getIdId("coupons_state")).getVisibility());

        activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue")).performClick();
        // The click commits a fragment transaction. Running the pending ones makes the "overdue"
        // fragment and its view available to findFragmentByTag.
        activity.getSupportFragmentManager().executePendingTransactions();
        final RecyclerView used = activity.getSupportFragmentManager().findFragmentByTag("overdue").getView()
                .findViewById(ResourceIds.getIdId("myCoupons_recyclerView"));
        ScreenTestSupport.waitFor(() -> used.getAdapter().getItemCount() == 1 && used.findViewHolderForAdapterPosition(0) != null);
        row = used.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(coupon.getString("name"), ((TextView) row.findViewById(ResourceIds.getIdId("coupons_name"))).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(ResourceIds.getIdId("coupons_state")).getVisibility());
    }

    @Test
    public void opensOnUsableCouponsSwitchesToExpiredAndKeepsItWhenRecreated() throws Exception {
        ScreenTestSupport.login();
        ActivityController<ImgoMyCouponActivity> controller = Robolectric.buildActivity(ImgoMyCouponActivity.class).setup();
        ImgoMyCouponActivity activity = controller.get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("available") instanceof ImgoMyCouponFragment);
        View available = activity.findViewById(ResourceIds.getIdId("user_my_coupons_available_view"));
        View overdue = activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue_view"));
        assertEquals(View.VISIBLE, available.getVisibility());

        activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue")).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, overdue.getVisibility());
        assertEquals(View.GONE, available.getVisibility());
        // There are two fragments: the "available" one from start and the "overdue" one added by
        // the click.
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        // turned while on the expired tab: the same two lists come back, still on that tab
        activity = controller.recreate().get();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue_view")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.getIdId("user_my_coupons_available_view")).getVisibility());
    }
}
