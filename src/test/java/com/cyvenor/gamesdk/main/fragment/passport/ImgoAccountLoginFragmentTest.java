package com.cyvenor.gamesdk.main.fragment.passport;

import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.view;
import static com.cyvenor.gamesdk.sdk.ScreenTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.sdk.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ImgoAccountLoginFragmentTest {

    private static ImgoLoginActivity openAccountLogin() throws Exception {
        ScreenTestSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class);
        ImgoLoginActivity activity = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();
        // "Other ways" on the SMS login screen leads to the account login.
        view(activity.getWindow().getDecorView(), "btn_smscode_login_others").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        final ImgoLoginActivity activity = openAccountLogin();
        View root = activity.getWindow().getDecorView();
        View entry = view(root, "iv_accountLogin_entryGame");
        assertFalse(entry.isEnabled());
        ((EditText) view(root, "et_accountLogin_account")).setText("13700137000");
        ((EditText) view(root, "et_accountLogin_pwd")).setText("secret");
        assertTrue(entry.isEnabled());
        entry.performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals("13700137000", LoginAccountCache.getInstance().getLoginAccount());
    }

    @Test
    public void accountThatIsNeitherPhoneNorMailIsRefused() throws Exception {
        ImgoLoginActivity activity = openAccountLogin();
        View root = activity.getWindow().getDecorView();
        ((EditText) view(root, "et_accountLogin_account")).setText("player1");
        ((EditText) view(root, "et_accountLogin_pwd")).setText("secret");
        view(root, "iv_accountLogin_entryGame").performClick();
        assertEquals("请输入邮箱或者手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }
}
