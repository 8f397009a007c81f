/*
 * Keeps the library's persistent values, user key and last session-report time, in one private
 * SharedPreferences file. EventSender's queue uses the same file. Also offers a null check for
 * report arguments.
 */
package com.bralerix.analytics.dispatch.util;

import android.content.Context;
import android.content.SharedPreferences;

public class ReportGuard {
    public static final String PREFS_NAME = "bralerix_analytics";

    /**
     * True as soon as any argument is null; with no arguments it returns false.
     */
    public static boolean isBlocked(Object... params) {
        for (Object param : params) {
            if (param == null) return true;
        }
        return false;
    }

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String loadUserKey(Context context) {
        // An empty string when no key has been saved.
        return getPreferences(context).getString("user_key", "");
    }

    public static void saveUserKey(Context context, String userKey) {
        // commit writes synchronously, so the value is stored before the call returns.
        getPreferences(context).edit().putString("user_key", userKey).commit();
    }

    public static long loadLastReportTime(Context context) {
        // 0 when never saved, the same as ConnectionUtils' starting value.
        return getPreferences(context).getLong("last_report_time", 0);
    }

    public static void saveLastReportTime(Context context, long time) {
        getPreferences(context).edit().putLong("last_report_time", time).commit();
    }
}
