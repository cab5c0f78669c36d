/*
 * Checks changing the password. The account first gets the known password "old12345" through a
 * reset by SMS. The screen is then filled with the old password and two differing new ones. That
 * click must show a mismatch toast and keep the screen open. With a matching repeat, the click
 * must finish the screen and show the success toast.
 */
package com.cyvenor.gamesdk.main.activity.passport;

import android.widget.EditText;
import android.widget.TextView;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.util.encryption.PasswrodEncrypter;
import com.cyvenor.gamesdk.util2.ResourceIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgoModifyPwdActivityTest {

    private static void type(ImgoModifyPwdActivity activity, String id, String text) {
        ((EditText) activity.findViewById(ResourceIds.getIdId(id))).setText(text);
    }

    @Test
    public void changesThePasswordOnTheServer() throws Exception {
        BackendServer server = ScreenTestSupport.start();
        ImgoGameUserInfo user = ScreenTestSupport.login();
        // the account gets a password first, as a reset by phone gives it
        ScreenTestSupport.call("passport/smsCode?type=reset&mobile=" + user.getMobile());
        // The new password is encrypted with PasswrodEncrypter and then URL-encoded, so the
        // encrypted text goes into the query as one parameter.
        ScreenTestSupport.call("passport/resetPwd?username=" + user.getMobile() + "&mobileCode="
                + server.lastSmsCode(user.getMobile()) + "&newPwd="
                + URLEncoder.encode(PasswrodEncrypter.encryptPassword("old12345"), "UTF-8"));

        final ImgoModifyPwdActivity activity = Robolectric.buildActivity(ImgoModifyPwdActivity.class).setup().get();
        TextView post = activity.findViewById(ResourceIds.getIdId("modify_pwd_post"));
        type(activity, "et_user_modify_old_pwd", "old12345");
        type(activity, "et_user_modify_new_pwd", "new12345");
        type(activity, "et_user_modify_repeat_pwd", "new54321");
        // The button is enabled once all three fields hold text; it does not compare the two new
        // passwords.
        assertTrue(post.isEnabled());
        post.performClick();
        assertEquals("两次输入的新密码不一致", ShadowToast.getTextOfLatestToast());
        // After the mismatch the screen must still be open, so the second attempt runs on the same
        // instance.
        assertFalse(activity.isFinishing());

        type(activity, "et_user_modify_repeat_pwd", "new12345");
        post.performClick();
        // The change is a server call that checks the old password; the screen finishes once the
        // answer is handled.
        ScreenTestSupport.waitFor(activity::isFinishing);
        assertEquals("修改密码成功", ShadowToast.getTextOfLatestToast());
    }
}
