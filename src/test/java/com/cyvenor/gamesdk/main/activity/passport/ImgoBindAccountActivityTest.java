/*
 * Checks binding another phone to the logged-in account. Confirm starts disabled. The test types a
 * new number, requests a code through the SMS view and waits for the server to record it. It
 * enters that code and confirms. The screen must then finish with RESULT_OK and return a user with
 * the same unionId and the new mobile.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoBindAccountActivityTest {

    @Test
    public void bindsAnotherPhoneWithItsSmsCodeAndReturnsTheUser() throws Exception {
        final BackendServer server = ScreenTestSupport.start();
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // as the user info screen opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoBindAccountActivity.class);
        intent.putExtra("key_show_back", true);
        final ImgoBindAccountActivity activity = Robolectric.buildActivity(ImgoBindAccountActivity.class, intent).setup().get();

        TextView confirm = activity.findViewById(ResourceIds.getIdId("tv_bindAccount_confirm"));
        // With mobile and code still empty, the confirm view must not accept clicks.
        assertFalse(confirm.isEnabled());
        final String mobile = "13712345678";
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_bindAccount_mobile"))).setText(mobile);
        ImgoSmsCodeView smsCode = activity.findViewById(ResourceIds.getIdId("iscl_bindAccount_smsCodeLayout"));
        activity.findViewById(ResourceIds.getIdId("tv_smscode_request_verifyCode")).performClick();
        // Waits for both sides: the server has issued a code for this number and the view has
        // started its countdown, which shows the request's answer reached the main thread.
        ScreenTestSupport.waitFor(() -> server.lastSmsCode(mobile) != null && smsCode.isCountdown());

        // The code is read from the server's record rather than from any message; entering it is
        // what enables confirm.
        smsCode.setContentText(server.lastSmsCode(mobile));
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        // Binding is a server round trip, so the screen finishes only after its answer is handled.
        ScreenTestSupport.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The returned user comes back as a Serializable "userInfo" extra; the same unionId shows
        // that the existing account, not a new one, now holds the number.
        ImgoGameUserInfo bound = (ImgoGameUserInfo) shadowOf(activity).getResultIntent().getSerializableExtra("userInfo");
        assertEquals(user.getUnionId(), bound.getUnionId());
        assertEquals(mobile, bound.getMobile());
    }
}
