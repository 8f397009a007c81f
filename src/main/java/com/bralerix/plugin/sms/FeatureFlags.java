/*
 * Groups boxed Boolean constants that act as build-wide feature switches.
 */
package com.bralerix.plugin.sms;

public final class FeatureFlags
{
	public static final Boolean THEME_ENABLED = true;
	public static final Boolean EMOJI_ENABLED = false;
	public static final Boolean FLAG_THREE = false;
}
