/*
 * Launcher whose launch does nothing but still exposes the package name it was built with.
 */
package com.bralerix.plugin.sms.launcher;

import android.content.Context;

public class NoOpLauncher extends Launcher {
    public NoOpLauncher(String packageName) {
        super(packageName);
    }

    @Override
    public void launch(Context context) {
    }

    public String getPackageName() {
        return packageName;
    }
}
