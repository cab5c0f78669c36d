package com.cyvenor.gamesdk.main.fragment.passport;

import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.text;
import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.view;
import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.activity.passport.ImgoResetPwdActivity;
import com.cyvenor.gamesdk.sdk.ScreenTestSupport;
import com.cyvenor.gamesdk.util.encryption.PasswrodEncrypter;
import com.cyvenor.gamesdk.widget.ImgoVerifyPicLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImgoResetPwdFragmentsTest {

    @Test
    public void pictureCodeThenSmsCodeSetsNewPassword() throws Exception {
        final BackendServer server = ScreenTestSupport.start();
        final String mobile = "13600136000";
        ScreenTestSupport.createAccount(mobile, PasswrodEncrypter.encryptPassword("old-pass"));

        // "Forgot password" on the account login screen opens the reset screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class);
        ImgoLoginActivity login = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();
        login.showAccountLogin(null);
        shadowOf(Looper.getMainLooper()).idle();
        view(login.getWindow().getDecorView(), "tv_accountLogin_forgetPwd").performClick();
        Intent resetIntent = shadowOf(login).getNextStartedActivity();
        final ImgoResetPwdActivity activity = Robolectric.buildActivity(ImgoResetPwdActivity.class, resetIntent).setup().get();
        final View root = activity.getWindow().getDecorView();

        ImgoVerifyPicLayout picture = view(root, "ivpl_checkAccount_verifyCode");
        View next = view(root, "tv_checkAccount_nextStep");
        ((EditText) view(root, "et_checkAccount_account")).setText(mobile);
        picture.setContentText("####");
        next.performClick();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
        assertNull(view(root, "tv_mobileReset_reset"));

        // The picture code is compared ignoring case.
        picture.setContentText(picture.getVerifyCode().toLowerCase());
        next.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        final View request = view(root, "tv_smscode_request_verifyCode");
        // A countdown left running by an earlier request (its statics outlive screens) ends first.
        for (int second = 0; second < 300 && !request.isEnabled(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        request.performClick();
        // The countdown starts once the server has sent the code.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode(mobile) != null
                        && "59秒后重新获取".equals(text(root, "tv_smscode_request_verifyCode"));
            }
        });
        assertFalse(request.isEnabled());

        ((EditText) view(root, "et_smscode_input_verifyCode")).setText(server.lastSmsCode(mobile));
        ((EditText) view(root, "et_mobileReset_inputPassword")).setText("new-pass");
        ((EditText) view(root, "et_mobileReset_confirmPassword")).setText("new-pass2");
        view(root, "tv_mobileReset_reset").performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());

        ((EditText) view(root, "et_mobileReset_confirmPassword")).setText("new-pass");
        view(root, "tv_mobileReset_reset").performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        // Back to login with the account filled in, and the server takes the new password.
        Intent back = shadowOf(activity).getNextStartedActivity();
        assertEquals(mobile, back.getStringExtra("key_user_name"));
        assertNotNull(ScreenTestSupport.createAccount(mobile, PasswrodEncrypter.encryptPassword("new-pass")));
    }
}
