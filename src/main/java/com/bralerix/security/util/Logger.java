/*
 * Wraps android.util.Log behind a level check, so neither method ever writes anything.
 */
package com.bralerix.security.util;

import android.util.Log;

public final class Logger
{
	public static void logError(String msg)
	{
		// Error messages always go out under one fixed tag; logInfo takes its tag from the caller.
		if (isLoggable(Log.ERROR))
			Log.e("Koala", msg);
	}

	public static void logInfo(String tag, String msg)
	{
		if (isLoggable(Log.INFO))
			Log.i(tag, msg);
	}

	// Logging is switched off for every level.
	public static boolean isLoggable(int level)
	{
		return false;
	}
}
