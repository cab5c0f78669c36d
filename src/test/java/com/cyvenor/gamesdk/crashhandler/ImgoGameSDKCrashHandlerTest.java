/*
 * Checks the SDK's crash path under Robolectric. The SDK is attached to the application and an
 * ImgoNoticeActivity is set up as the current screen. A throwable is then handed to the default
 * uncaught-exception handler. It must reach the handler installed before the SDK, once and as the
 * same object. It must also leave one JSON record in the "CrashInfoCache" preferences that names
 * the message and that activity, and end up in a ".crash" file under the files directory.
 */
package com.cyvenor.gamesdk.crashhandler;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.cyvenor.gamesdk.main.activity.ImgoNoticeActivity;
import com.cyvenor.gamesdk.sdk.ImgoGameSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ImgoGameSDKCrashHandlerTest {
    private Thread.UncaughtExceptionHandler previous;

    @Before
    public void setUp() {
        // Kept so tearDown can reinstall it; otherwise the recording handler, and any handler the
        // SDK chains on top of it, would stay the JVM-wide default for later tests.
        previous = Thread.getDefaultUncaughtExceptionHandler();
    }

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(previous);
    }

    @Test
    public void aCrashIsWrittenToAFileAndTheCacheThenPassedToTheEarlierHandler() throws Exception {
        final List<Throwable> passedOn = new ArrayList<>();
        // Installed before onApplicationCreate, so the handler present when the SDK starts is this
        // recorder, which is where the test expects the crash to be passed on.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                passedOn.add(e);
            }
        });
        Application application = RuntimeEnvironment.getApplication();
        ImgoGameSDK.onApplicationCreate(application);
        // setup() drives the activity through create, start and resume, so it is the screen the
        // crash record must name in currentAct.
        Robolectric.buildActivity(ImgoNoticeActivity.class,
                new Intent(application, ImgoNoticeActivity.class)).setup();

        IllegalStateException crash = new IllegalStateException("crash-in-test-42");
        // The handler is invoked directly instead of throwing, so the test thread survives and the
        // assertions below can run.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        assertEquals(1, passedOn.size());
        // Identity comparison: the very throwable must arrive, not a wrapper or copy.
        assertTrue(passedOn.get(0) == crash);
        Map<String, ?> records = application.getSharedPreferences("CrashInfoCache", Context.MODE_PRIVATE).getAll();
        assertEquals(1, records.size());
        StackTrace trace = JSON.parseObject((String) records.values().iterator().next(), StackTrace.class);
        assertTrue(trace.crashInfo.contains("crash-in-test-42"));
        assertEquals(ImgoNoticeActivity.class.getName(), trace.currentAct);

        String written = "";
        // Polls for up to 250 rounds of 20 ms, about 5 seconds, while the preferences record is
        // checked at once; the file may be written off the calling thread.
        for (int i = 0; i < 250 && !written.contains("crash-in-test-42"); i++) {
            Thread.sleep(20);
            File[] files = application.getFilesDir().listFiles();
            // listFiles gives null when the directory cannot be listed, so an empty array keeps
            // the loop going; with several ".crash" files, the last one read is kept.
            for (File file : files == null ? new File[0] : files) {
                if (file.getName().endsWith(".crash")) {
                    written = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
                }
            }
        }
        assertTrue(written.contains("crash-in-test-42"));
    }
}
