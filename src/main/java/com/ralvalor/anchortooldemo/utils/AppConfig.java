/*
 * init reads the package's own version name through the package manager. If the lookup fails it
 * only logs, and codeVersion keeps its empty default, so call init before codeVersion is read.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App-wide values read once at start. codeVersion is the app's version name, shown on the
 * start-live screen.
 */
public class AppConfig {
    public static String codeVersion = "";

    public static void init(Context context) {
        try {
            codeVersion = context.getPackageManager()
                                 .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logDebug("AppConfig", "version name not found");
        }
    }
}
