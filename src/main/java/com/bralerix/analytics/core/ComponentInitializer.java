/*
 * Prepares the analytics singletons at startup. It fills RemoteConfig's collector address from the
 * manifest's meta-data unless a caller already set it, then copies the saved last session-report
 * time from preferences into ConnectionUtils.lastReportTime. Both are shared static state. Reports
 * flushed before the address is known stay queued, because EventSender skips delivery while the
 * address is null.
 */
package com.bralerix.analytics.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.bralerix.analytics.dispatch.support.ConnectionUtils;
import com.bralerix.analytics.dispatch.util.ReportGuard;
import com.bralerix.security.util.Logger;

public class ComponentInitializer {
    public static final String COLLECTOR_URL_KEY = "com.bralerix.analytics.COLLECTOR_URL";
    private static ComponentInitializer instance;

    public static synchronized ComponentInitializer getInstance() {
        if (instance == null) {
            instance = new ComponentInitializer();
        }
        return instance;
    }

    public void init(Context context) {
        RemoteConfig config = RemoteConfig.getInstance();
        // An address already set, as the tests do, wins over the manifest. A missing meta-data
        // bundle or key leaves it null, which keeps EventSender from posting.
        if (config.collectorUrl == null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                if (info.metaData != null) {
                    config.collectorUrl = info.metaData.getString(COLLECTOR_URL_KEY);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A missing package is only logged; init still goes on to load the throttle time.
                Logger.logError("no collector address: " + e);
            }
        }
        // The session throttle survives a restart.
        ConnectionUtils.lastReportTime = ReportGuard.loadLastReportTime(context);
    }
}
