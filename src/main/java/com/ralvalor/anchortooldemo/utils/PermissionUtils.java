/*
 * Builds lists of the permissions, from a fixed set, that the context has not been granted,
 * keeping the order they were asked for. It also shows a dialog that cannot be cancelled, whose
 * buttons lead to AppSettingsClickListener or ChatExitListener.
 */
package com.ralvalor.anchortooldemo.utils;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;

/**
 * Runtime permissions: which ones are still missing, and the dialog shown when the user has
 * refused one for good.
 */
public class PermissionUtils {

    public static boolean needsRuntimePermission() {
        // Android asks for permissions at run time from API 23 (M) on; below that level they are
        // granted when the app is installed.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Phone state for the device id sent as "imei"; storage for updates and logs. */
    public static ArrayList<String> getMissingDevicePermissions(Context context) {
        return missing(context, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** liveType 1 records the screen and the microphone; 2 the camera and the microphone. */
    public static ArrayList<String> getMissingPermissions(Context context, int liveType) {
        // Any liveType other than 2, including 1, asks only for the microphone.
        if (liveType == 2) {
            return missing(context, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        }
        return missing(context, Manifest.permission.RECORD_AUDIO);
    }

    public static void showPermissionDialog(Context context) {
        new AlertDialog.Builder(context)
                .setMessage("缺少必要的权限，请在设置中开启")
                .setPositiveButton("去设置", new AppSettingsClickListener(context))
                .setNegativeButton("退出", new ChatExitListener(context))
                .setCancelable(false)
                .show();
    }

    /**
     * Returns an empty list when every permission is granted, so callers can test isEmpty to skip
     * the request.
     */
    private static ArrayList<String> missing(Context context, String... permissions) {
        ArrayList<String> missing = new ArrayList<String>();
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }
}
