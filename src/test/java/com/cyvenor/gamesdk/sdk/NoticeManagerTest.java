/*
 * Checks under Robolectric when the SDK's notice manager starts ImgoNoticeActivity. setUp and
 * tearDown both release the manager, so shown ids and pending fetches from one test do not reach
 * the next. startedNotices drains the application's queue of started activities and keeps the
 * notice intents, so each call reads and clears what was started since the previous call. The
 * first test goes through initialize and login and moves the main looper two seconds ahead before
 * expecting a notice. The second feeds built responses straight to showNotice to check repeated,
 * not-ok and data-less answers.
 */
package com.cyvenor.gamesdk.sdk;

import android.app.Activity;
import android.content.Intent;

import com.cyvenor.gamesdk.entity.ImgoGameUserInfo;
import com.cyvenor.gamesdk.entity.ImgoInitializeInfo;
import com.cyvenor.gamesdk.entity.NoticeInfo;
import com.cyvenor.gamesdk.listener.InitializeListener;
import com.cyvenor.gamesdk.listener.LoginListener;
import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;
import com.cyvenor.gamesdk.main.resp.NoticeResp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NoticeManagerTest {
    private Activity game;

    @Before
    public void setUp() throws Exception {
        ScreenTestSupport.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Clears anything the manager holds from an earlier test before this one starts.
        NoticeManager.getInstance(game).release();
    }

    @After
    public void tearDown() {
        // Released again so a fetch scheduled in this test cannot start a notice during the next
        // one.
        NoticeManager.getInstance(game).release();
    }

    /** Initializes the SDK as the platform adapter does and waits for it. */
    static void initialize(Activity game) throws Exception {
        ImgoInitializeInfo info = new ImgoInitializeInfo();
        info.setAppId("10001");
        // Both callbacks are empty because completion is detected by polling initialized() below,
        // not through the listener.
        ImgoGameSDK.getInstance().initialize(game, info, new InitializeListener() {
            @Override
            public void onInitializeSuccess() {
            }

            @Override
            public void onInitializeFailure(int code, String msg) {
            }
        });
        // Polls until the SDK reports itself initialized. The cast is needed because initialized()
        // is not reachable through getInstance's declared return type.
        ScreenTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((ImgoGameSDK) ImgoGameSDK.getInstance()).initialized();
            }
        });
    }

    private static List<Intent> startedNotices() {
        List<Intent> notices = new ArrayList<>();
        // getNextStartedActivity removes each intent it returns, and the loop ends at null. Every
        // call therefore empties the queue, and intents for other activities are read and dropped.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if (intent.getComponent().getClassName().equals(ImgoNoticeActivity.class.getName())) {
                notices.add(intent);
            }
        }
        return notices;
    }

    @Test
    public void loginShowsTheServersNoticeTwoSecondsLater() throws Exception {
        initialize(game);
        ImgoGameSDK.getInstance().login(game, new LoginListener() {
            @Override
            public void onLoginSuccess(ImgoGameUserInfo userInfo) {
            }

            @Override
            public void onLoginFailure(int code, String msg) {
            }

            @Override
            public void onLoginCancel() {
            }
        });
        // Login must not start a notice at once. The check also empties the queue, so the notices
        // gathered below are all new.
        assertTrue(startedNotices().isEmpty());

        // Moves the main looper's clock two seconds ahead so the delayed notice fetch becomes due.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        final List<Intent> notices = new ArrayList<>();
        // The fetch answers from the local server in the background, so this polls. Each poll adds
        // what startedNotices drained, so a notice started between polls is kept rather than lost.
        ScreenTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                notices.addAll(startedNotices());
                return !notices.isEmpty();
            }
        });
        assertEquals(1, notices.size());
        // The title and content reach the activity as the "title" and "content" extras of its
        // intent.
        assertEquals("服务器维护公告", notices.get(0).getStringExtra("title"));
        assertTrue(notices.get(0).getStringExtra("content").contains("维护"));
    }

    @Test
    public void aNoticeShowsOnceAndOnlyAnAnswerWithItsDataShows() throws Exception {
        NoticeManager manager = NoticeManager.getInstance(game);
        NoticeResp notice = notice(true, "77");
        manager.showNotice(notice);
        // Showing the same response with id "77" a second time must not start a second activity.
        manager.showNotice(notice);
        assertEquals(1, startedNotices().size());

        // An answer with ok false starts nothing.
        manager.showNotice(notice(false, "78"));
        NoticeResp empty = new NoticeResp();
        empty.ok = true;
        // An ok answer with no data starts nothing either.
        manager.showNotice(empty);
        assertTrue(startedNotices().isEmpty());
        // Id "78" still shows after its earlier not-ok answer, so a rejected answer does not mark
        // its id as shown.
        manager.showNotice(notice(true, "78"));
        assertEquals(1, startedNotices().size());

        // The game's activity going away drops a fetch still waiting.
        manager.fetchNoticeDelayed();
        ImgoGameSDK.getInstance().onDestroy(game);
        // Three seconds passes the fetch delay. The real 300 ms sleep lets any background work
        // finish, and the last idle runs whatever it posted back to the main thread.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertTrue(startedNotices().isEmpty());
    }

    /**
     * Builds a response whose title and content carry the id, so a started notice can be told
     * apart by its extras.
     */
    private static NoticeResp notice(boolean ok, String id) {
        NoticeInfo info = new NoticeInfo();
        info.setId(id);
        info.setTitle("公告" + id);
        info.setContent("内容" + id);
        NoticeResp resp = new NoticeResp();
        resp.ok = ok;
        resp.data = info;
        return resp;
    }
}
