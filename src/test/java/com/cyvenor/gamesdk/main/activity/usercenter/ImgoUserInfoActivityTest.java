/*
 * Checks the user info screen. It shows the logged-in user's nickname, id and account, and shows
 * the real-name entry for an unverified user. The receipt row opens address management, and logout
 * starts the login screen and finishes this one.
 */
package com.cyvenor.gamesdk.main.activity.usercenter;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoUserInfoActivityTest {

    private static String text(ImgoUserInfoActivity activity, String id) {
        return ((TextView) activity.findViewById(ResourceIds.getIdId(id))).getText().toString();
    }

    @Test
    public void showsTheUserAndLogsOutToTheLoginScreen() throws Exception {
        ImgoGameUserInfo user = ScreenTestSupport.login();
        ImgoUserInfoActivity activity = Robolectric.buildActivity(ImgoUserInfoActivity.class).setup().get();

        assertEquals(user.getNickname(), text(activity, "tv_user_info_nickname"));
        assertEquals(user.getUnionId(), text(activity, "tv_user_info_id"));
        assertEquals(user.getAccount(), text(activity, "tv_user_info_account"));
        // not yet verified: the real-name entry shows instead of the verified label
        assertEquals(View.VISIBLE, activity.findViewById(ResourceIds.getIdId("iv_user_info_bind_real_name")).getVisibility());

        activity.findViewById(ResourceIds.getIdId("ll_user_info_receipt_info")).performClick();
        // The address screen is started from the activity, so its intent is read from the
        // activity's shadow.
        Intent address = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoAddressManageActivity.class.getName(), address.getComponent().getClassName());

        activity.findViewById(ResourceIds.getIdId("btn_user_info_logout")).performClick();
        // The login screen is started through the application, so the test watches the
        // application's shadow. peekNextStartedActivity leaves the intent in place for the read on
        // the next line.
        ScreenTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ImgoLoginActivity.class.getName(), login.getComponent().getClassName());
        // The extra must be present and true; a missing extra falls back to false and fails the
        // check.
        assertTrue(login.getBooleanExtra("key_need_intercept_back", false));
        // The user info screen must be finishing, so it is not left behind under the login screen.
        assertTrue(activity.isFinishing());
    }
}
