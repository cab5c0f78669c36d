/*
 * Exercises the SMS-code login view that the login activity opens with when no ticket is cached.
 * It covers the area-code picker dialog, requesting a code and its countdown, and logging in once
 * the code is entered and the agreement box is ticked. As in the reset test, any countdown left
 * from an earlier request is run out first. The code is then read back from the BackendServer
 * instead of being guessed, and the test waits until both the server has the code and the
 * countdown label appears.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImgoSmsCodeLoginFragmentTest {

    @Test
    public void requestedCodeCountsDownAndLogsIn() throws Exception {
        final BackendServer server = ScreenTestSupport.start();
        // ImgoGameSDK.login opens the login screen with this intent when no ticket is cached.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class);
        // setup() runs create, start and resume, so the default SMS login view is attached before
        // any lookup.
        final ImgoLoginActivity activity = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();

        TextView prefix = activity.findViewById(ResourceIds.getIdId("tv_smscode_login_phone_prefix"));
        // +86 is the prefix shown before any choice is made.
        assertEquals("+86", prefix.getText().toString());
        // The area picker offers +86 and +886 (item, divider, item).
        prefix.performClick();
        // The picker's rows alternate item and divider, so child 2 is the second area entry.
        ViewGroup choices = ShadowDialog.getLatestDialog().findViewById(ResourceIds.getIdId("btnGroupLayout"));
        assertEquals("中国台湾 +886", ((TextView) choices.getChildAt(2)).getText().toString());
        choices.getChildAt(2).performClick();
        assertEquals("+886", prefix.getText().toString());
        final TextView request = activity.findViewById(ResourceIds.getIdId("tv_smscode_request_verifyCode"));
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_smscode_login_phone"))).setText("13800138000");
        // A countdown left running by an earlier request (its statics outlive screens) ends first.
        for (int second = 0; second < 300 && !request.isEnabled(); second++) {
            // Advances one simulated second per pass, up to 300; the loop exits immediately when
            // the button is already enabled.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        request.performClick();
        // The countdown starts once the server has sent the code.
        ScreenTestSupport.waitFor(() -> server.lastSmsCode("13800138000") != null
                && "59秒后重新获取".equals(request.getText().toString()));
        // The request button stays disabled for as long as the countdown runs.
        assertFalse(request.isEnabled());

        View entry = activity.findViewById(ResourceIds.getIdId("btn_smscode_login_entry"));
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_smscode_input_verifyCode"))).setText(server.lastSmsCode("13800138000"));
        // With phone and code filled, the entry button is still disabled until the agreement box
        // is ticked; ticking it is enough to enable it.
        assertFalse(entry.isEnabled());
        ((CheckBox) activity.findViewById(ResourceIds.getIdId("cb_smscode_login_agreement"))).setChecked(true);
        assertTrue(entry.isEnabled());
        entry.performClick();
        // A successful login finishes the activity; the request is asynchronous, so waitFor polls
        // for isFinishing.
        ScreenTestSupport.waitFor(activity::isFinishing);
    }
}
