package com.bralerix.plugin.sms;

public final class FeatureFlags
{
	public static final Boolean FLAG_ONE = Boolean.valueOf(true);
	public static final Boolean FLAG_TWO = Boolean.valueOf(false);
	public static final Boolean FLAG_THREE = Boolean.valueOf(false);
}
