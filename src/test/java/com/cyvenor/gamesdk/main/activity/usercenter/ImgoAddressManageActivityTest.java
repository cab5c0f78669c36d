/*
 * Drives the address management screen end to end. It creates one address for the logged-in user
 * with ScreenTestSupport.call, opens the screen the way the user info screen does, checks the
 * single row, opens it for editing, changes only the name and saves. It then reads the stored
 * record back through the address list call, so it checks both what the screen shows and what the
 * save sends. The order matters: the edit form is looked up only after the edit click, and the
 * save happens only after the district picker has settled on the stored district.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ImgoAddressManageActivityTest {

    @Test
    public void listsTheAddressesAndOpensOneForEditing() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // The non-ASCII values are URL-encoded as UTF-8 so they survive as query parameters. The
        // district is the full text "广东省深圳市南山区", and the test later expects the district picker to
        // show its last part, "南山区".
        ScreenTestSupport.call("address/add?unionId=" + user.getUnionId() + "&name=" + URLEncoder.encode("张三", "UTF-8")
                + "&phone=13800000000&postcode=518000&district=" + URLEncoder.encode("广东省深圳市南山区", "UTF-8")
                + "&address=" + URLEncoder.encode("长安街1号", "UTF-8"));
        // as the user info screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoAddressManageActivity.class);
        intent.putExtra("showForExchange", false);
        ImgoAddressManageActivity activity = Robolectric.buildActivity(ImgoAddressManageActivity.class, intent).setup().get();

        final ListView list = activity.findViewById(ResourceIds.getIdId("lv_display_address_adsList"));
        // The list is filled only after setup returns, so the adapter may be null or empty at
        // first. Waiting for exactly one row also catches a duplicated address.
        ScreenTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        ListAdapter adapter = list.getAdapter();
        // Passing no recycled view makes the adapter build a fresh row bound to position 0.
        View row = adapter.getView(0, null, list);
        assertEquals("张三", ((TextView) row.findViewById(ResourceIds.getIdId("tv_address_info_name"))).getText().toString());

        row.findViewById(ResourceIds.getIdId("tv_address_info_edit")).performClick();
        ScreenTestSupport.waitFor(() -> activity.findViewById(ResourceIds.getIdId("et_user_center_modify_address_name")) != null);
        EditText name = activity.findViewById(ResourceIds.getIdId("et_user_center_modify_address_name"));
        assertEquals("张三", name.getText().toString());

        // The pickers show the stored area, and a save with only the name changed keeps it.
        Spinner district = activity.findViewById(ResourceIds.getIdId("sp_addr_chooser_district"));
        // The save waits for the picker to reach the stored district, so the district assertion at
        // the end checks what a settled picker sends.
        ScreenTestSupport.waitFor(() -> district.getSelectedItem() != null
                && "南山区".equals(((LocalAddressInfo.LocalAddressItemInfo) district.getSelectedItem()).getN()));
        name.setText("李四");
        activity.findViewById(ResourceIds.getIdId("btn_user_center_modify_addr_save")).performClick();
        // The toast marks the end of the save round trip, and the list call after it reads the
        // updated record.
        ScreenTestSupport.waitFor(() -> "地址修改成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject stored = ScreenTestSupport.call("address/list?unionId=" + user.getUnionId())
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        assertEquals("李四", stored.getString("name"));
        // Only the name was edited, so the full district text must come back unchanged.
        assertEquals("广东省深圳市南山区", stored.getString("district"));
    }
}
