/*
 * Static wrapper over EventTracker for initialization, session start and event reports. Each event
 * report carries this app's package name under "pkgName".
 */
package com.bralerix.plugin.sms.tracking;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bralerix.analytics.dispatch.EventTracker;

import java.util.HashMap;
import java.util.Map;

public class Tracker {


    /**
     * Reports an event of type "event", with the app's package name as a parameter.
     */
    public static void trackEvent(Context context, String action) {
        Map<String, String> param = new HashMap<>();
        param.put("pkgName", context.getPackageName());
        EventTracker.reportEventWithParams(context, action, "event", "item", param);
        // Every report is also written to logcat at error level under the tag "tracker".
        Log.e("tracker", action);
    }

    /**
     * Same as trackEvent, except the caller's label replaces the fixed "event" argument and is
     * appended to the log line.
     */
    public static void trackEventAction(Context context, String action, String label) {
        Map<String, String> param = new HashMap<>();
        param.put("pkgName", context.getPackageName());
        EventTracker.reportEventWithParams(context, action, label, "item", param);
        Log.e("tracker", action + "/" + label);
    }

    public static void initTracker(Context context) {
        EventTracker.init(context);
    }

    /**
     * Reports a session start for the given Activity.
     */
    public static void initActivity(Activity context) {
        EventTracker.reportSessionStart(context);
    }


}
