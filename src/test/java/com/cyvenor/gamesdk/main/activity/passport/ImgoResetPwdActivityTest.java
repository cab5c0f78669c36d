package com.cyvenor.gamesdk.main.activity.passport;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImgoResetPwdActivityTest {

    @Test
    public void resetsByPhoneAndReturnsToLoginWithTheAccount() throws Exception {
        final BackendServer server = ScreenTestSupport.start();
        final ImgoGameUserInfo user = ScreenTestSupport.login();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoResetPwdActivity.class);
        ImgoResetPwdActivity activity = Robolectric.buildActivity(ImgoResetPwdActivity.class, intent).setup().get();
        assertNotNull(activity.findViewById(ResourceIds.getIdId("et_checkAccount_account")));

        // the picture-code step passed: the presenter shows the phone step
        activity.showMobileResetPwd(user.getMobile());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ScreenTestSupport.call("passport/smsCode?type=reset&mobile=" + user.getMobile());
        ImgoSmsCodeView smsCode = activity.findViewById(ResourceIds.getIdId("iscl_mobileReset_smsCodeLayout"));
        smsCode.setContentText(server.lastSmsCode(user.getMobile()));
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_mobileReset_inputPassword"))).setText("abc12345");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_mobileReset_confirmPassword"))).setText("abc12345");
        ((TextView) activity.findViewById(ResourceIds.getIdId("tv_mobileReset_reset"))).performClick();

        ScreenTestSupport.waitFor(activity::isFinishing);
        Intent login = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImgoLoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(user.getMobile(), login.getStringExtra("key_user_name"));
    }
}
