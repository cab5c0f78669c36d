/*
 * Checks that deleting an address from the address-management list first asks for confirmation.
 * The left dialog button keeps the entry. The right button deletes it on the server and switches
 * the screen to its empty-list state. The address is created through the server's address/add
 * endpoint before the activity opens, so the list loads exactly one row on start.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class ImgoDisplayAddressFragmentTest {

    @Test
    public void deleteIsConfirmedFirstThenEmptiesTheList() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // The name and address are URL-encoded because they travel as non-ASCII query parameters.
        ScreenTestSupport.call("address/add?unionId=" + user.getUnionId() + "&name=" + URLEncoder.encode("王五", "UTF-8")
                + "&phone=13800000001&address=" + URLEncoder.encode("人民路2号", "UTF-8"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoAddressManageActivity.class);
        final ImgoAddressManageActivity activity = Robolectric.buildActivity(ImgoAddressManageActivity.class, intent).setup().get();
        final ListView list = activity.findViewById(ResourceIds.getIdId("lv_display_address_adsList"));
        // The list loads asynchronously, so the test waits until it is shown with its single row.
        ScreenTestSupport.waitFor(() -> list.isShown() && list.getAdapter().getCount() == 1);

        // The row view is built straight from the adapter so its delete control can be clicked
        // without laying out the list.
        View row = list.getAdapter().getView(0, null, list);
        row.findViewById(ResourceIds.getIdId("tv_address_info_delete")).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(ResourceIds.getIdId("btnLeft")).performClick();
        // The left button only dismisses the dialog, so the row is still there.
        assertEquals(1, list.getAdapter().getCount());

        row.findViewById(ResourceIds.getIdId("tv_address_info_delete")).performClick();
        // The same row view is reused; the right button confirms the delete.
        ShadowDialog.getLatestDialog().findViewById(ResourceIds.getIdId("btnRight")).performClick();
        ScreenTestSupport.waitFor(() -> activity.findViewById(ResourceIds.getIdId("tv_display_address_add_for_empty")).isShown());
        // The server's list is empty as well, which shows the delete reached the server and not
        // only the adapter.
        assertEquals(0, ScreenTestSupport.call("address/list?unionId=" + user.getUnionId())
                .getJSONObject("data").getJSONArray("list").size());
    }
}
