/*
 * Adds an address through the edit screen reached from an empty address list. The screen's three
 * region spinners fill from the address.json asset, and choosing an upper level refills the level
 * below it. After the form is filled and saved, the test waits for the success toast, then reads
 * the stored record back from the server. It checks that the district joins the three picked names
 * and that the list now shows one row. The main looper is idled after each setSelection so the
 * posted selection callbacks refill the lower spinners before they are read.
 */
package com.cyvenor.gamesdk.main.fragment.userinfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.LocalAddressInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoAddressManageActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgoEditAddressFragmentTest {

    /**
     * Reads the spinner item at position as a LocalAddressItemInfo and returns its getN label,
     * which is what the assertions compare.
     */
    private static String name(Spinner spinner, int position) {
        return ((LocalAddressInfo.LocalAddressItemInfo) spinner.getAdapter().getItem(position)).getN();
    }

    @Test
    public void regionPickerFromAssetAddsAnAddress() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoAddressManageActivity.class);
        final ImgoAddressManageActivity activity = Robolectric.buildActivity(ImgoAddressManageActivity.class, intent).setup().get();
        // A new account has no addresses, so the empty-state add view is the way into the edit
        // screen.
        ScreenTestSupport.waitFor(() -> activity.findViewById(ResourceIds.getIdId("tv_display_address_add_for_empty")).isShown());
        activity.findViewById(ResourceIds.getIdId("tv_display_address_add_for_empty")).performClick();

        // The three pickers fill from the address.json asset, the lower ones following the upper.
        ScreenTestSupport.waitFor(() -> activity.findViewById(ResourceIds.getIdId("sp_addr_chooser_district")) != null
                && ((Spinner) activity.findViewById(ResourceIds.getIdId("sp_addr_chooser_district"))).getAdapter().getCount() > 0);
        Spinner province = activity.findViewById(ResourceIds.getIdId("sp_addr_chooser_province"));
        Spinner city = activity.findViewById(ResourceIds.getIdId("sp_addr_chooser_city"));
        Spinner district = activity.findViewById(ResourceIds.getIdId("sp_addr_chooser_district"));
        assertEquals(5, province.getAdapter().getCount());
        assertEquals("北京市", name(province, 0));
        // Province 2 has two cities; picking city 1 then fills the district spinner with that
        // city's districts.
        province.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, city.getAdapter().getCount());
        assertEquals("广州市", name(city, 0));
        city.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("福田区", name(district, 0));
        // Another province shows its first city again, the one that would be saved.
        province.setSelection(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("长沙市", ((LocalAddressInfo.LocalAddressItemInfo) city.getSelectedItem()).getN());
        // Switching to province 3 reset the city to its first entry, so both province 2 and city 1
        // are chosen again before the save.
        province.setSelection(2);
        shadowOf(Looper.getMainLooper()).idle();
        city.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();

        ((EditText) activity.findViewById(ResourceIds.getIdId("et_user_center_modify_address_name"))).setText("李四");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_user_center_modify_address_phone"))).setText("13900000000");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_user_center_modify_address_detail_addr"))).setText("深南大道1号");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_user_center_modify_post_code"))).setText("518000");
        activity.findViewById(ResourceIds.getIdId("btn_user_center_modify_addr_save")).performClick();
        ScreenTestSupport.waitFor(() -> "地址添加成功".equals(ShadowToast.getTextOfLatestToast()));

        JSONObject stored = ScreenTestSupport.call("address/list?unionId=" + user.getUnionId())
                .getJSONObject("data").getJSONArray("list").getJSONObject(0);
        // The stored district is the province, city and district names joined with no separator.
        assertEquals("广东省深圳市福田区", stored.getString("district"));
        final ListView list = activity.findViewById(ResourceIds.getIdId("lv_display_address_adsList"));
        // After saving, the screen returns to the list, which must show the one new row.
        ScreenTestSupport.waitFor(() -> list != null && list.isShown() && list.getAdapter().getCount() == 1);
    }
}
