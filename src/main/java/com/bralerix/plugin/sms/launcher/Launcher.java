/*
 * Base type for objects that start a screen of one package from a Context.
 */
package com.bralerix.plugin.sms.launcher;

import android.content.Context;

public abstract class Launcher {
    protected String packageName;

    public Launcher(String packageName) {
        this.packageName = packageName;
    }

    public abstract void launch(Context context);
}
