/*
 * Holds shared analytics state, a default user key and the last session-report time, plus helpers
 * for the network check and error naming.
 */
package com.bralerix.analytics.dispatch.support;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class ConnectionUtils {
    public static String defaultUserKey = "bralerix_default_user";
    /**
     * 0 until ComponentInitializer loads the saved time; tests move it to allow or hold back a
     * session.
     */
    public static long lastReportTime = 0;

    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as offline instead of throwing.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static String getErrorType(Throwable throwable) {
        // Fully qualified name, e.g. java.lang.IllegalStateException, which the tests expect as an
        // error report's category.
        return throwable.getClass().getName();
    }
}
