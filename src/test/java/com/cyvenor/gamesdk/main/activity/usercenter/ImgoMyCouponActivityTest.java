package com.cyvenor.gamesdk.main.activity.usercenter;

import android.view.View;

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
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());

        // turned while on the expired tab: the same two lists come back, still on that tab
        activity = controller.recreate().get();
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue_view")).getVisibility());
        assertEquals(View.GONE, activity.findViewById(ResourceIds.getIdId("user_my_coupons_available_view")).getVisibility());
    }
}
