package com.cyvenor.gamesdk.main.fragment.passport;

import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.text;
import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.view;
import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.sdk.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import standin.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ImgoSmsCodeLoginFragmentTest {

    @Test
    public void requestedCodeCountsDownAndLogsIn() throws Exception {
        final BackendServer server = ScreenTestSupport.start();
        // ImgoGameSDK.login opens the login screen with this intent when no ticket is cached.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class);
        final ImgoLoginActivity activity = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();
        final View root = activity.getWindow().getDecorView();

        assertEquals("+86", text(root, "tv_smscode_login_phone_prefix"));
        final View request = view(root, "tv_smscode_request_verifyCode");
        ((EditText) view(root, "et_smscode_login_phone")).setText("13800138000");
        // A countdown left running by an earlier request (its statics outlive screens) ends first.
        for (int second = 0; second < 300 && !request.isEnabled(); second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        request.performClick();
        // The countdown starts once the server has sent the code.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return server.lastSmsCode("13800138000") != null
                        && "59秒后重新获取".equals(text(root, "tv_smscode_request_verifyCode"));
            }
        });
        assertFalse(request.isEnabled());

        View entry = view(root, "btn_smscode_login_entry");
        ((EditText) view(root, "et_smscode_input_verifyCode")).setText(server.lastSmsCode("13800138000"));
        assertFalse(entry.isEnabled());
        ((CheckBox) view(root, "cb_smscode_login_agreement")).setChecked(true);
        assertTrue(entry.isEnabled());
        entry.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
    }
}
