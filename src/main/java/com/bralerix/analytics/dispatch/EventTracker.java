/*
 * Static entry points that send analytics events, errors and session reports through EventSender.
 * Every public call first returns silently if ReportGuard blocks it, and all but the no-op legacy
 * method also stay silent if ConnectionUtils reports the device offline. Send failures in
 * parameterised events and sessions go to reportError, which swallows its own exceptions, so one
 * failure cannot start a loop. Session reporting shares the cached userKey and
 * ConnectionUtils.lastReportTime, both persisted through ReportGuard, to limit sends to one per
 * remotely configured interval.
 */
package com.bralerix.analytics.dispatch;

import android.content.Context;

import com.bralerix.analytics.core.ComponentInitializer;
import com.bralerix.analytics.core.RemoteConfig;
import com.bralerix.analytics.dispatch.util.ReportGuard;
import com.bralerix.analytics.dispatch.util.StackTraceUtils;
import com.bralerix.analytics.dispatch.util.ActivityMonitor;
import com.bralerix.analytics.dispatch.support.model.ReportItem;
import com.bralerix.analytics.dispatch.support.ExtraParam;
import com.bralerix.analytics.dispatch.support.ConnectionUtils;
import com.bralerix.analytics.report.EventSender;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Public tracking API for events, errors and sessions.
 */
public class EventTracker {

    private static List<ReportItem> pendingItems = new ArrayList<>();
    private static ReportItem lastItem = null;
    /**
     * Loaded from ReportGuard on first use, then kept in memory for the life of the process.
     */
    private static String userKey = null;
    private static long lastSeenTime = 0;
    private static String pendingKey = null;
    private static StringBuilder logBuffer = new StringBuilder();

    public static String sessionTag = null;

    public static void init(Context context) {
        initAll(context, true);
    }

    public static void reportEvent(Context context, String eventId) {
        if (ReportGuard.isBlocked(context, eventId)) return;
        if (ConnectionUtils.isOnline(context)) {
            try {
                // The event id's hashCode becomes the second field; for example, "a" gives "97".
                // Any exception here is dropped without reporting.
                EventSender.send(context, eventId, String.valueOf(eventId.hashCode()), "1");
            } catch (Exception e) {
            }
        }
    }

    @Deprecated
    public static void reportEventLegacy(Context context, String category, String action, String label, String value, Map<String, String> map) {
    }

    public static void reportEventWithParams(Context context, String category, String action, String label, Map<String, String> map, ExtraParam... extraParams) {
        if (ReportGuard.isBlocked(context, category, action, label)) return;
        if (ConnectionUtils.isOnline(context)) {
            try {
                EventSender.send(context, category, action, label, map, extraParams);
            } catch (Exception e) {
                // Safe to call from here because reportError catches everything it throws itself.
                reportError(context, e);
            }
        }
    }

    /**
     * The stack trace is sent as the event payload, keyed by the type string from ConnectionUtils.
     */
    public static void reportError(Context context, Throwable throwable) {
        if (ReportGuard.isBlocked(context, throwable)) return;
        if (ConnectionUtils.isOnline(context)) {
            try {
                String type = ConnectionUtils.getErrorType(throwable);
                String stackTrace = StackTraceUtils.getStackTrace(throwable);
                EventSender.send(context, type, stackTrace, "1");
            } catch (Exception e) {
            }
        }
    }

    public static void reportSession(Context context, Map<String, String> extraFields) {
        if (ReportGuard.isBlocked(context)) return;
        if (!ConnectionUtils.isOnline(context)) return;

        try {
            if (userKey == null) {
                userKey = ReportGuard.loadUserKey(context);
            }

            long now = System.currentTimeMillis();

            // A stored key equal to the default means a session was reported before, so the send
            // is throttled by time.
            if (userKey.equals(ConnectionUtils.defaultUserKey)) {
                // The absolute difference still counts time if the clock moved backwards. For
                // example, if the last report was 30000 ms ago and the configured interval is
                // 60000, nothing is sent.
                long interval = Math.abs(ConnectionUtils.lastReportTime - now);
                RemoteConfig config = RemoteConfig.getInstance();
                if (interval >= config.sessionIntervalMillis) {
                    EventSender.sendSession(context, extraFields);
                    EventSender.send(context, "meta_event", "meta_event", "item", null);
                    ConnectionUtils.lastReportTime = now;
                    ReportGuard.saveLastReportTime(context, now);
                }
            } else {
                // A differing or first-time key always sends, then stores the default key so later
                // calls take the throttled branch.
                EventSender.sendSession(context, extraFields);
                userKey = ConnectionUtils.defaultUserKey;
                ReportGuard.saveUserKey(context, userKey);
                EventSender.send(context, "meta_event", "meta_event", "item", null);
                ConnectionUtils.lastReportTime = now;
                ReportGuard.saveLastReportTime(context, now);
            }
        } catch (Exception e) {
            // Also covers a null userKey returned from loadUserKey, which throws on equals.
            reportError(context, e);
        }
    }

    public static void initAll(Context context, boolean registerMonitor) {
        if (ReportGuard.isBlocked(context)) return;
        if (!ConnectionUtils.isOnline(context)) return;
        // init always passes true. The flag does not affect component init or flush.
        if (registerMonitor) {
            // The application context is used so the monitor does not hold on to the calling
            // Activity.
            ActivityMonitor.getInstance().register(context.getApplicationContext());
        }
        ComponentInitializer.getInstance().init(context);
        // Runs after component init so any queued sends go out with components ready.
        EventSender.flush(context);
    }

    /**
     * Sends a session with no extra fields, subject to the same throttling.
     */
    public static void reportSessionStart(Context context) {
        reportSession(context, null);
    }
}
