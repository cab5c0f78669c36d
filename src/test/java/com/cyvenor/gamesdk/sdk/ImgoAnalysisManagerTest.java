/*
 * Sends order and purchase events through the ImgoAnalysisManager singleton and reads them back as
 * the report server received them. The checks cover pay-mode numbers becoming payment names and
 * result flags becoming "1" or "0". They also check that a failure detail passes through and that
 * the OCV set beforehand is attached. awaitEvent is package-visible so other tests can poll the
 * server's events the same way.
 */
package com.cyvenor.gamesdk.sdk;

import com.alibaba.fastjson.JSONObject;
import com.cyvenor.gamesdk.main.activity.ScreenTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import standin.BackendServer;

import static org.junit.Assert.assertEquals;

/**
 * The account SDK's analytics events as the report server receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class ImgoAnalysisManagerTest {

    /** The last event of this kind whose field has this value, waiting for it to arrive. */
    static JSONObject awaitEvent(final BackendServer server, final String event, final String field, final String value) throws Exception {
        // Each poll scans all events and keeps the last match; waitFor repeats the scan until some
        // match is found.
        final AtomicReference<JSONObject> found = new AtomicReference<>();
        ScreenTestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (JSONObject e : server.events()) {
                    if (event.equals(e.getString("event")) && value.equals(e.getString(field))) {
                        found.set(e);
                    }
                }
                return found.get() != null;
            }
        });
        return found.get();
    }

    @Test
    public void paymentEventsNameThePayModeAndCarryTheLoginsOcv() throws Exception {
        BackendServer server = ScreenTestSupport.start();
        ImgoAnalysisManager analysis = ImgoAnalysisManager.getInstance();
        // The OCV is set before the events so that each one carries it, and is cleared afterwards
        // because the manager is a shared singleton.
        analysis.setOCV("ocv-7");
        // Pay mode 1 with a true result is expected to arrive as payment "wxwap" with result "1".
        analysis.order("u1", "n1", "order-wx", 1, "p1", "金币", "", 600, "s1", "一区", "r1", "勇者", "3", true, null);
        // Pay mode 2 with a false result is expected to arrive as payment "aliapp" with result "0"
        // and failDetail "cancel".
        analysis.purchase("u1", "n1", "order-ali", 2, "p1", "金币", "", 600, "s1", "一区", "r1", "勇者", "3", false, "cancel");
        // Pay mode 9 has no name, so the payment field is expected empty.
        analysis.purchase("u1", "n1", "order-other", 9, "p1", "金币", "", 600, "s1", "一区", "r1", "勇者", "3", true, null);
        analysis.setOCV("");

        JSONObject order = awaitEvent(server, "order", "orderId", "order-wx");
        assertEquals("order", order.getString("eventType"));
        assertEquals("wxwap", order.getString("payment"));
        // The amount of 600 arrives as the string "600", with no formatting applied.
        assertEquals("600", order.getString("amount"));
        assertEquals("1", order.getString("result"));
        assertEquals("ocv-7", order.getString("ocv"));
        JSONObject failed = awaitEvent(server, "pay", "orderId", "order-ali");
        assertEquals("aliapp", failed.getString("payment"));
        assertEquals("0", failed.getString("result"));
        assertEquals("cancel", failed.getString("failDetail"));
        assertEquals("", awaitEvent(server, "pay", "orderId", "order-other").getString("payment"));
    }
}
