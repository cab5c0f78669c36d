/*
 * Checks the sign-in tab, which the welfare screen opens on by default. Before signing in, the tab
 * shows 320 points, a streak of 0 days, an enabled +1 marker on the first day and a ready sign
 * button. After a tap and the success toast, the button reads as signed and is disabled, the
 * points rise to 321, the streak becomes 1 and the first day's marker is disabled.
 */
package com.cyvenor.gamesdk.main.fragment.boon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoBoonActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgoSignInFragmentTest {

    /**
     * Every view this test looks up is a TextView, so the helper returns it already typed.
     */
    private static TextView text(ImgoBoonActivity activity, String name) {
        return activity.findViewById(ResourceIds.getIdId(name));
    }

    @Test
    public void signingInMarksTodayAndAddsPoints() throws Exception {
        ScreenTestSupport.login();
        // The welfare screen opens on the sign-in tab by default.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoBoonActivity.class);
        final ImgoBoonActivity activity = Robolectric.buildActivity(ImgoBoonActivity.class, intent).setup().get();
        // The sign container is shown only after the sign state has loaded, so the labels are read
        // after this wait.
        ScreenTestSupport.waitFor(() -> activity.findViewById(ResourceIds.getIdId("view_sign_container")).isShown());
        assertEquals("320", text(activity, "tv_sign_my_coin").getText().toString());
        assertEquals("已连续签到:0天", text(activity, "tv_sign_num").getText().toString());
        assertEquals("+1", text(activity, "indicator_date_first").getText().toString());
        assertTrue(text(activity, "indicator_date_first").isEnabled());
        TextView sign = text(activity, "tv_sign_do_sign");
        assertEquals("点击签到", sign.getText().toString());

        sign.performClick();
        ScreenTestSupport.waitFor(() -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("已签到", sign.getText().toString());
        assertFalse(sign.isEnabled());
        // The +1 on the first day's marker is the amount added: 320 + 1 = 321.
        assertEquals("321", text(activity, "tv_sign_my_coin").getText().toString());
        assertEquals("已连续签到:1天", text(activity, "tv_sign_num").getText().toString());
        // A disabled first-day marker shows that day as already claimed.
        assertFalse(text(activity, "indicator_date_first").isEnabled());
    }
}
