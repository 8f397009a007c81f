/*
 * Singleton that picks a Launcher for the package named by R.string.smspackagename, based on
 * whether that package is installed and on two feature flags.
 */
package com.bralerix.plugin.sms.launcher;

import android.content.Context;

import com.bralerix.plugin.sms.FeatureFlags;
import com.bralerix.plugin.sms.util.MarketUtils;

import panda.mms.emoji.sms.emoji.coolemoji.R;

public class LauncherFactory {
    private static LauncherFactory instance;

    private LauncherFactory() {
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public synchronized static LauncherFactory getInstance() {
        if (instance == null) {
            instance = new LauncherFactory();
        }
        return instance;
    }

    public Launcher createLauncher(Context context) {
        String packageName = context.getString(R.string.smspackagename);
        boolean installed = MarketUtils.isPackageInstalled(context, packageName);
        if (installed) {
            // Theme takes precedence, so if both flags are set a ThemeLauncher is returned.
            if (FeatureFlags.THEME_ENABLED) {
                return new ThemeLauncher(packageName);
            } else if (FeatureFlags.EMOJI_ENABLED) {
                return new EmojiLauncher(packageName);
            } else {
                // Installed but with neither flag set: the result is an anonymous launcher whose
                // launch does nothing.
                return new BaseLauncher(packageName) {
                    @Override
                    public void launch(Context context) {
                    }
                };
            }
        } else {
            // Not installed: the returned NoOpLauncher still carries the package name.
            return new NoOpLauncher(packageName);
        }
    }
}
