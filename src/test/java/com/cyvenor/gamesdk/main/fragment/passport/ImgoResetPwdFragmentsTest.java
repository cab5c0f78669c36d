/*
 * Drives the password-reset flow under Robolectric against the BackendServer from
 * ScreenTestSupport. It goes from the account login screen's forgot-password link to the reset
 * screen, then through the picture-code check, the SMS code request with its countdown, and the
 * new-password form. Each screen is built from the intent that the previous activity's shadow
 * recorded. The main looper is advanced by hand wherever a step posts work or runs a timer. The
 * test stops before a reset is sent and only checks that mismatched passwords keep the screen
 * open.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoResetPwdActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.ImgoVerifyPicLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImgoResetPwdFragmentsTest {

    @Test
    public void pictureCodeLeadsToTheSmsStepWhichCountsDown() throws Exception {
        // The server handle is kept so the SMS code it sends to the account's mobile can be read
        // back later.
        final BackendServer server = ScreenTestSupport.start();
        // This mobile is typed into the account field and is also the key passed to lastSmsCode.
        final String mobile = ScreenTestSupport.login().getMobile();

        // "Forgot password" on the account login screen opens the reset screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class);
        ImgoLoginActivity login = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();
        // Switches the login activity to its account-login view; the idle that follows runs any
        // posted work so the forgot-password view exists before it is looked up.
        login.showAccountLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(ResourceIds.getIdId("tv_accountLogin_forgetPwd")).performClick();
        // The shadow only records the intent the click asked for, so the reset activity is built
        // from it by hand.
        Intent resetIntent = shadowOf(login).getNextStartedActivity();
        ImgoResetPwdActivity activity = Robolectric.buildActivity(ImgoResetPwdActivity.class, resetIntent).setup().get();

        ImgoVerifyPicLayout picture = activity.findViewById(ResourceIds.getIdId("ivpl_checkAccount_verifyCode"));
        View next = activity.findViewById(ResourceIds.getIdId("tv_checkAccount_nextStep"));
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_checkAccount_account"))).setText(mobile);
        // "####" cannot equal the generated picture code, so the step must refuse it.
        picture.setContentText("####");
        next.performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        // The SMS step's reset button is still absent, which proves the failed check did not
        // advance the flow.
        assertNull(activity.findViewById(ResourceIds.getIdId("tv_mobileReset_reset")));

        // The picture code is compared ignoring case.
        picture.setContentText(picture.getVerifyCode().toLowerCase());
        // The lowered code still passes; the idle lets the switch to the SMS step finish before
        // its views are looked up.
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final TextView request = activity.findViewById(ResourceIds.getIdId("tv_smscode_request_verifyCode"));
        // A countdown left running by an earlier request (its statics outlive screens) ends first.
        for (int second = 0; second < 300 && !request.isEnabled(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        request.performClick();
        // The countdown starts once the server has sent the code.
        ScreenTestSupport.waitFor(() -> server.lastSmsCode(mobile) != null
                && "59秒后重新获取".equals(request.getText().toString()));
        // While the countdown runs, the request button stays disabled, so no second code can be
        // requested.
        assertFalse(request.isEnabled());

        ((EditText) activity.findViewById(ResourceIds.getIdId("et_smscode_input_verifyCode"))).setText(server.lastSmsCode(mobile));
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_mobileReset_inputPassword"))).setText("new-pass");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_mobileReset_confirmPassword"))).setText("new-pass2");
        // The two passwords differ ("new-pass" against "new-pass2"), so the mismatch toast appears
        // and the activity stays open.
        activity.findViewById(ResourceIds.getIdId("tv_mobileReset_reset")).performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
