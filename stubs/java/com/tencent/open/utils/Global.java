// Stand-in for the QQ SDK's context holder (not served as a jar): Tencent.createInstance sets
// the context; the SDK's file logger reads its files folder and package name.
package com.tencent.open.utils;

import android.content.Context;

import java.io.File;

public class Global {
    private static Context context;

    public static void setContext(Context context) {
        Global.context = context == null ? null : context.getApplicationContext();
    }

    public static File getFilesDir() {
        return context == null ? null : context.getFilesDir();
    }

    public static String getPackageName() {
        return context == null ? "" : context.getPackageName();
    }
}
