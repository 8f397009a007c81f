/*
 * Initialises the tracker once, when the application process creates its Application object,
 * before any activity starts.
 */
package com.bralerix.plugin.sms;

import android.app.Application;

import com.bralerix.plugin.sms.tracking.Tracker;

public class App extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		Tracker.initTracker(getBaseContext());
	}
}
