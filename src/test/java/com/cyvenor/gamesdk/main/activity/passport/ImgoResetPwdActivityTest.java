/*
 * Checks resetting a password by phone and then logging in with it. The logged-in account is bound
 * to a second number through direct server calls. An ImgoLoginActivity is built first. The reset
 * screen is moved to its phone step, filled with a fresh code and a new password, and submitted.
 * It must finish and start the login screen with that number. The intent is delivered to the
 * existing login screen, and the new password is used to log in. That login must lead to
 * certification carrying the original account's uuid.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.usercenter.ImgoCertificationActivity;
import com.cyvenor.gamesdk.util2.ResourceIds;
import com.cyvenor.gamesdk.widget.interfaces.ImgoSmsCodeView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoResetPwdActivityTest {

    @Test
    public void resetsByPhoneAndReturnsToLoginWithTheAccount() throws Exception {
        final BackendServer server = ScreenTestSupport.start();
        final ImgoGameUserInfo user = ScreenTestSupport.login();
        // the player has since bound another phone to the account
        final String mobile = "15912345670";
        // The bind is done by direct calls, so the reset must find the account by a number that
        // differs from the one it was created with.
        ScreenTestSupport.call("passport/smsCode?type=bind&mobile=" + mobile);
        ScreenTestSupport.call("passport/bind?unionId=" + user.getUnionId() + "&username=" + mobile + "&mobileCode=" + server.lastSmsCode(mobile));
        // Built before the reset starts, so the login intent can later be delivered to this
        // existing instance with newIntent.
        ActivityController<ImgoLoginActivity> loginScreen = Robolectric.buildActivity(ImgoLoginActivity.class).setup();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoResetPwdActivity.class);
        ImgoResetPwdActivity activity = Robolectric.buildActivity(ImgoResetPwdActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(ResourceIds.getIdId("et_checkAccount_account")));

        // the picture-code step passed: the presenter shows the phone step
        activity.showMobileResetPwd(mobile);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The code is requested by the test itself, so lastSmsCode holds it before it is typed in.
        ScreenTestSupport.call("passport/smsCode?type=reset&mobile=" + mobile);
        ImgoSmsCodeView smsCode = activity.findViewById(ResourceIds.getIdId("iscl_mobileReset_smsCodeLayout"));
        smsCode.setContentText(server.lastSmsCode(mobile));
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_mobileReset_inputPassword"))).setText("abc12345");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_mobileReset_confirmPassword"))).setText("abc12345");
        ((TextView) activity.findViewById(ResourceIds.getIdId("tv_mobileReset_reset"))).performClick();

        ScreenTestSupport.waitFor(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoLoginActivity.class.getName(), login.getComponent().getClassName());
        // The number comes back as key_user_name, so the login screen can fill the account field.
        assertEquals(mobile, login.getStringExtra("key_user_name"));

        // the login screen (singleTask) gets the account back; the new password logs into the same account
        loginScreen.newIntent(login);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ImgoLoginActivity loginActivity = loginScreen.get();
        assertEquals(mobile, ((EditText) loginActivity.findViewById(ResourceIds.getIdId("et_accountLogin_account"))).getText().toString());
        ((EditText) loginActivity.findViewById(ResourceIds.getIdId("et_accountLogin_pwd"))).setText("abc12345");
        loginActivity.findViewById(ResourceIds.getIdId("iv_accountLogin_entryGame")).performClick();
        // Login is a server call; the screen finishes after its answer is handled.
        ScreenTestSupport.waitFor(loginActivity::isFinishing);
        // an account without real-name goes on to certification, with the user it logged into
        Intent certification = shadowOf(loginActivity).getNextStartedActivity();
        assertEquals(ImgoCertificationActivity.class.getName(), certification.getComponent().getClassName());
        // The uuid matches the one from the first SMS login, so the reset password belongs to the
        // account that was bound to the second number.
        assertEquals(user.getUuid(), ((ImgoGameUserInfo) certification.getSerializableExtra("user_info")).getUuid());
    }
}
