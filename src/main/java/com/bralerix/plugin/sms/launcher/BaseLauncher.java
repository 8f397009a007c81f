/*
 * Abstract parent of the launchers the factory builds when the target package is installed.
 */
package com.bralerix.plugin.sms.launcher;

public abstract class BaseLauncher extends Launcher {
    public BaseLauncher(String packageName) {
        super(packageName);
    }
}
