package com.cyvenor.gamesdk.main.activity.usercenter;

import android.view.View;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.fragment.coupon.ImgoMyCouponFragment;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgoMyCouponActivityTest {

    @Test
    public void opensOnUsableCouponsAndSwitchesToExpired() throws Exception {
        ScreenTestSupport.login();
        ImgoMyCouponActivity activity = Robolectric.buildActivity(ImgoMyCouponActivity.class).setup().get();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("available") instanceof ImgoMyCouponFragment);
        View available = activity.findViewById(ResourceIds.getIdId("user_my_coupons_available_view"));
        View overdue = activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue_view"));
        assertEquals(View.VISIBLE, available.getVisibility());

        activity.findViewById(ResourceIds.getIdId("user_my_coupons_overdue")).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        assertEquals(View.VISIBLE, overdue.getVisibility());
        assertEquals(View.GONE, available.getVisibility());
        assertEquals(2, activity.getSupportFragmentManager().getFragments().size());
    }
}
