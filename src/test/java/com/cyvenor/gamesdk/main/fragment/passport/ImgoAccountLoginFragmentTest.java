/*
 * Checks the account-and-password login reached from the SMS login screen. The helper opens the
 * login activity and switches to the account form. One test checks that the enter button is
 * enabled only once both fields have text, and that a phone number and password log in, finish the
 * activity and leave the account in the cache. The other checks that an account that is neither a
 * phone number nor a mail address is refused with a toast and leaves the screen open.
 */
package com.cyvenor.gamesdk.main.fragment.passport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.activity.passport.ImgoLoginActivity;
import com.cyvenor.gamesdk.main.cache.LoginAccountCache;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImgoAccountLoginFragmentTest {

    private static ImgoLoginActivity openAccountLogin() throws Exception {
        ScreenTestSupport.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImgoLoginActivity.class);
        ImgoLoginActivity activity = Robolectric.buildActivity(ImgoLoginActivity.class, intent).setup().get();
        // "Other ways" on the SMS login screen leads to the account login.
        activity.findViewById(ResourceIds.getIdId("btn_smscode_login_others")).performClick();
        // Idling the main looper runs the work posted by the click, so the account form is in
        // place before the helper returns.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void phoneAndPasswordLogIn() throws Exception {
        final ImgoLoginActivity activity = openAccountLogin();
        View entry = activity.findViewById(ResourceIds.getIdId("iv_accountLogin_entryGame"));
        // With both fields empty, the enter button starts disabled.
        assertFalse(entry.isEnabled());
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_accountLogin_account"))).setText("13700137000");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_accountLogin_pwd"))).setText("secret");
        assertTrue(entry.isEnabled());
        entry.performClick();
        // The activity finishing is the sign that the login succeeded.
        ScreenTestSupport.waitFor(activity::isFinishing);
        // The account that was typed in is the one left in LoginAccountCache.
        assertEquals("13700137000", LoginAccountCache.getInstance().getLoginAccount());
    }

    @Test
    public void accountThatIsNeitherPhoneNorMailIsRefused() throws Exception {
        ImgoLoginActivity activity = openAccountLogin();
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_accountLogin_account"))).setText("player1");
        ((EditText) activity.findViewById(ResourceIds.getIdId("et_accountLogin_pwd"))).setText("secret");
        activity.findViewById(ResourceIds.getIdId("iv_accountLogin_entryGame")).performClick();
        // The format check runs on the click itself, with no wait, so the toast is already there
        // when asserted.
        assertEquals("请输入邮箱或者手机号", ShadowToast.getTextOfLatestToast());
        // A refused login leaves the login screen open.
        assertFalse(activity.isFinishing());
    }
}
