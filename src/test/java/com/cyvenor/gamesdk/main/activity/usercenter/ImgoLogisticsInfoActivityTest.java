/*
 * Opens the logistics screen with the carrier code, tracking number, icon and gift name that the
 * my-gifts screen passes. It checks the case where no tracking data comes back: the empty view
 * appears, a toast says there is no logistics information, and the customer-service icon stays
 * clickable.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.view.View;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgoLogisticsInfoActivityTest {

    @Test
    public void reportsAnUnknownShipment() throws Exception {
        ScreenTestSupport.login();
        // as "my gifts" opens it for a shipped gift
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLogisticsInfoActivity.class);
        intent.putExtra("expCode", "SF");
        intent.putExtra("expNo", "SF1234567890");
        intent.putExtra("icon", "");
        intent.putExtra("name", "定制抱枕");
        final ImgoLogisticsInfoActivity activity = Robolectric.buildActivity(ImgoLogisticsInfoActivity.class, intent).setup().get();

        // the stand-in knows no shipment under this number: the screen says so and shows its empty view
        final View empty = activity.findViewById(ResourceIds.getIdId("view_empty"));
        // The empty view turns visible only after the lookup has answered, so the test waits for
        // it before checking the toast.
        ScreenTestSupport.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("暂无物流信息", ShadowToast.getTextOfLatestToast());
        // The customer-service entry must remain usable even when there is no tracking data to
        // show.
        assertTrue(activity.findViewById(ResourceIds.getIdId("iv_logisticsInfo_customerService")).isClickable());
    }
}
