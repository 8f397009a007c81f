package com.bralerix.plugin.sms;

public final class FeatureFlags
{
	public static final Boolean THEME_ENABLED = Boolean.valueOf(true);
	public static final Boolean EMOJI_ENABLED = Boolean.valueOf(false);
	public static final Boolean FLAG_THREE = Boolean.valueOf(false);
}
