/*
 * Hooks the application's activity lifecycle so that every resume calls
 * EventTracker.reportSessionStart. The singleton remembers the Application it registered with, so
 * repeated init calls add no duplicate callbacks.
 */
package com.bralerix.analytics.dispatch.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.bralerix.analytics.dispatch.EventTracker;

/**
 * Runs the session job each time an activity of the application resumes.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static ActivityMonitor instance;
    private Application application;

    public static synchronized ActivityMonitor getInstance() {
        if (instance == null) {
            instance = new ActivityMonitor();
        }
        return instance;
    }

    // init runs more than once; the callbacks are registered once per application.
    public synchronized void register(Context context) {
        // A non-Application context is ignored, so callers must pass the Application itself. A
        // different Application object is registered again, while the previous one keeps its
        // registration.
        if (context instanceof Application && context != application) {
            application = (Application) context;
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Runs on every resume, including returns from another activity. The tests show that
        // reportSessionStart adds nothing while the session interval has not passed.
        EventTracker.reportSessionStart(activity);
    }

    /**
     * The remaining callbacks are required by the interface and do nothing.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
