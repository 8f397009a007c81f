/*
 * Opens the same chooser class that EmojiLauncher uses inside the target package, but with
 * category 0 and the title "Theme". Any exception is caught and dropped.
 */
package com.bralerix.plugin.sms.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import panda.mms.emoji.sms.emoji.coolemoji.R;

/**
 * 打开主题 class
 */

public class ThemeLauncher extends BaseLauncher {
    public ThemeLauncher(String packageName) {
        super(packageName);
    }

    private void startThemeActivity(Context context) {
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.putExtra("extra_category", 0);
            intent.putExtra("extra_title", "Theme");
            // Unlike EmojiLauncher, the component package here is the packageName field. When the
            // factory creates the launcher, both are the same string.
            ComponentName comp = new ComponentName(packageName,
                    context.getString(R.string.chooseclass));
            intent.setComponent(comp);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    @Override
    public void launch(Context context) {
        startThemeActivity(context);
    }
}
