/*
 * Checks that the payment-record screen shows its empty view for a logged-in user with no orders.
 * The view turns visible only after the record request answers, which is why the test waits for
 * it.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.view.View;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImgoQueryPayResultActivityTest {

    @Test
    public void showsTheEmptyViewForAUserWithoutOrders() throws Exception {
        ScreenTestSupport.login();
        ImgoQueryPayResultActivity activity = Robolectric.buildActivity(ImgoQueryPayResultActivity.class).setup().get();
        final View empty = activity.findViewById(ResourceIds.getIdId("view_pay_record_empty"));
        ScreenTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
    }
}
