/*
 * Robolectric tests of the event path from EventTracker and Tracker through EventSender to a local
 * HttpServer that records each request. setUp points RemoteConfig at a fresh server on a free port
 * for every test. The answer field decides whether posts succeed, so a 500 keeps items in the
 * preferences queue where the tests read them back. Posting runs on EventSender's thread, so the
 * helpers poll the queue and the request list for up to about five seconds.
 */
package com.bralerix.analytics.dispatch;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.bralerix.analytics.core.RemoteConfig;
import com.bralerix.analytics.dispatch.support.ConnectionUtils;
import com.bralerix.analytics.dispatch.support.ExtraParam;
import com.bralerix.analytics.dispatch.util.ReportGuard;
import com.bralerix.analytics.report.EventSender;
import com.bralerix.plugin.sms.tracking.Tracker;
import com.bralerix.security.util.Md5Util;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {
    private Application app;
    private HttpServer server;
    /**
     * volatile because the server's handler thread reads it while the test thread sets it.
     */
    private volatile int answer = 200;
    // Each request as key header, checksum header and body length.
    private final List<String[]> received = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system choose a free port, which is read back to build the collector
        // URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/report", exchange -> {
            int length = exchange.getRequestBody().readAllBytes().length;
            received.add(new String[]{exchange.getRequestHeaders().getFirst(EventSender.KEY_HEADER),
                    exchange.getRequestHeaders().getFirst(EventSender.CHECKSUM_HEADER), String.valueOf(length)});
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        server.start();
        RemoteConfig.getInstance().collectorUrl = "http://localhost:" + server.getAddress().getPort() + "/report";
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private JSONArray pending() throws Exception {
        return new JSONArray(ReportGuard.getPreferences(app).getString(EventSender.PENDING_KEY, "[]"));
    }

    private JSONArray awaitPending(int length) throws Exception {
        // Up to 100 tries 50 ms apart, about 5 s. It returns the queue as it then is and leaves
        // the verdict to the caller's assertion.
        for (int i = 0; i < 100 && pending().length() != length; i++) Thread.sleep(50);
        return pending();
    }

    private void awaitRequests(int count) throws Exception {
        for (int i = 0; i < 100 && received.size() < count; i++) Thread.sleep(50);
        assertEquals(count, received.size());
    }

    @Test
    public void trackedEventReachesCollectorSealed() throws Exception {
        Tracker.trackEvent(app, "yes_click");
        assertEquals(0, awaitPending(0).length());
        awaitRequests(1);
        String[] request = received.get(0);
        // 128 bytes is one RSA block for the 16-byte Blowfish key, as SecurityUtilTest shows for
        // inputs up to 117 bytes.
        assertEquals(128, Base64.getDecoder().decode(request[0]).length);
        // 32 lowercase hex digits, the shape of an MD5 digest.
        assertTrue(request[1].matches("[0-9a-f]{32}"));
        int bodyLength = Integer.parseInt(request[2]);
        // Blowfish with PKCS5 padding always yields whole 8-byte blocks.
        assertTrue(bodyLength > 0 && bodyLength % 8 == 0);
    }

    @Test
    public void eventsAndErrorsAreQueuedAndSent() throws Exception {
        // A 500 keeps both reports queued so their fields can be checked.
        answer = 500;
        EventTracker.reportEvent(app, "theme_open");
        EventTracker.reportError(app, new IllegalStateException("boom"));
        // One flush per report, each posting the whole queue; neither removes anything.
        awaitRequests(2);
        JSONArray items = pending();
        assertEquals("theme_open", items.getJSONObject(0).getString("category"));
        // The event name becomes the category and its String.hashCode, as text, the action.
        assertEquals(String.valueOf("theme_open".hashCode()), items.getJSONObject(0).getString("action"));
        // An error's category is its class name and its action is the stack trace text.
        assertEquals("java.lang.IllegalStateException", items.getJSONObject(1).getString("category"));
        assertTrue(items.getJSONObject(1).getString("action").contains("boom\n\tat com.bralerix"));
    }

    @Test
    public void sessionIsSentOncePerIntervalAcrossRestarts() throws Exception {
        answer = 500;
        // One call queues two items: the session with its screen param, then one with category
        // meta_event.
        EventTracker.reportSession(app, Map.of("screen", "main"));
        JSONArray items = pending();
        assertEquals(2, items.length());
        assertEquals("main", items.getJSONObject(0).getJSONObject("params").getString("screen"));
        assertEquals("meta_event", items.getJSONObject(1).getString("category"));

        // Zeroing the time and running init reloads the saved time, so resuming an activity inside
        // the interval adds nothing.
        ConnectionUtils.lastReportTime = 0;
        EventTracker.init(app);
        Tracker.initActivity(Robolectric.buildActivity(Activity.class).get());
        assertEquals(2, pending().length());

        // Moving the last time back a full interval makes the next session start due, which adds
        // another pair: 2 + 2 = 4.
        ConnectionUtils.lastReportTime -= RemoteConfig.getInstance().sessionIntervalMillis;
        EventTracker.reportSessionStart(app);
        assertEquals(4, pending().length());
    }

    @Test
    public void reportsKeptWhileCollectorIsDownAreDeliveredAtNextInit() throws Exception {
        answer = 500;
        // Both the map entry and the extra param end up in params.
        EventTracker.reportEventWithParams(app, "plugin_apk", "homepage_show", "item", Map.of("pkgName", "p"),
                new ExtraParam("extra", "e"));
        awaitRequests(1);
        JSONArray items = pending();
        JSONObject params = items.getJSONObject(0).getJSONObject("params");
        assertEquals("p", params.getString("pkgName"));
        assertEquals("e", params.getString("extra"));

        answer = 200;
        // init is expected to flush what the 500 left queued, now answered with 200.
        EventTracker.init(app);
        assertEquals(0, awaitPending(0).length());
        // The second post's checksum equals the MD5 of the queue read earlier, so the same items
        // were posted unchanged.
        assertEquals(Md5Util.md5(items.toString()), received.get(1)[1]);
    }

    @Test
    public void nullArgumentsAndOfflineSendNothing() throws Exception {
        // Null arguments queue nothing.
        EventTracker.reportEvent(app, null);
        EventTracker.reportEventWithParams(app, "plugin_apk", null, "item", null);
        assertEquals(0, pending().length());

        // With no active network, neither the tracker nor the session start queues anything.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Tracker.trackEvent(app, "active_click");
        EventTracker.reportSessionStart(app);
        assertEquals(0, pending().length());
        // Waits briefly so that any stray post would have arrived.
        Thread.sleep(200);
        assertEquals(0, received.size());
    }

    @Test
    public void resumingAnActivityRunsTheSessionJob() throws Exception {
        answer = 500;
        // setup runs create through resume, and the resume callback queues a session report.
        Robolectric.buildActivity(Activity.class).setup();
        assertEquals("session", pending().getJSONObject(0).getString("category"));
    }
}
