/*
 * Opens the chooser activity named by string resources and passes category 1 and the title "Emoji"
 * as extras.
 */
package com.bralerix.plugin.sms.launcher;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import panda.mms.emoji.sms.emoji.coolemoji.R;

public class EmojiLauncher extends BaseLauncher {
    public EmojiLauncher(String packageName) {
        super(packageName);
    }

    @Override
    public void launch(Context context) {
        startEmojiActivity(context);
    }

    public void startEmojiActivity(Context context) {
        try {
            // The component's package comes from the same resource the factory reads, not from the
            // packageName field.
            ComponentName comp = new ComponentName(context.getString(R.string.smspackagename), context.getString(R.string.chooseclass));
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            intent.putExtra("extra_category", 1);
            intent.putExtra("extra_title", "Emoji");
            intent.setComponent(comp);
            // Any exception in these steps, including one from a null launch intent, is caught and
            // dropped, so launch then does nothing visible.
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }
}
