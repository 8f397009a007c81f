/*
 * Holds process-wide analytics settings in a lazily made singleton whose public fields other
 * classes read and write directly.
 */
package com.bralerix.analytics.core;

/**
 * Settings of the analytics library: the session throttle and the collector's address.
 */
public class RemoteConfig {
    private static RemoteConfig instance;

    /**
     * 30 × 60 × 1000 = 1,800,000 ms, the gap the session throttle uses.
     */
    public long sessionIntervalMillis = 30 * 60 * 1000L;
    // Read from the manifest's meta-data by ComponentInitializer when not set before.
    public String collectorUrl = null;

    public static synchronized RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }
}
