/*
 * Permission and overlay checks plus a broadcast relay. init stores the context and creates a
 * StateHandler. Any message sent to stateHandler is rebroadcast by sendStateBroadcast with the
 * live_state_changed action and the message's what in the stateType extra. hasPermission asks the
 * package manager. canDrawOverlays checks app op 24 through the hidden AppOpsManager.checkOp on
 * KitKat and later, and tests a bit of the application flags before that.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.util.Log;

import java.lang.reflect.Method;

public class SecurityManager {
    private static final String TAG = "AppSecurityManager";
    private static final String ACTION_LIVE_STATE_CHANGED = "live_state_changed";
    private static final String STATE_TYPE = "stateType";
    /**
     * Null until init; the Handler binds to the looper of the thread that runs init, so that
     * thread must have one.
     */
    public static Handler stateHandler = null;
    private static Context appContext = null;

    public static void sendStateBroadcast(int stateType){
        Log.d(TAG, "sendBoradcastStateChanged stateType:" + stateType);
        Intent intent = new Intent();
        intent.setAction(SecurityManager.ACTION_LIVE_STATE_CHANGED);
        intent.putExtra(STATE_TYPE, stateType);
        // appContext stays null until init runs, so this call requires init first.
        appContext.sendBroadcast(intent);
    }

    public static void init(Context context){
        appContext = context;
        stateHandler = new StateHandler();
    }

    private static boolean checkAppOp(Context context, int desiredOp) {
        int opMode = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context
                    .getSystemService(Context.APP_OPS_SERVICE);
            try {
                // checkOp is hidden, so it is called through reflection
                Method op = AppOpsManager.class.getMethod("checkOp",
                        new Class[] { Integer.TYPE, Integer.TYPE, String.class });
                // Outside a binder call, Binder.getCallingUid returns this process's own uid, so
                // the app's own op is checked.
                Object result = op.invoke(manager, new Object[] { desiredOp,
                        Binder.getCallingUid(),
                        context.getApplicationContext().getPackageName() });
                opMode = ((Integer) result).intValue();
            } catch (Exception e) {
            }
        }

        // Only mode 0 (AppOpsManager.MODE_ALLOWED) counts; a reflection failure leaves -1 and
        // yields false.
        return (opMode == 0);
    }

    public static boolean hasPermission(Context context, String permission) {
        PackageManager packageManager = context.getPackageManager();

        return packageManager.checkPermission(permission,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean canDrawOverlays(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return checkAppOp(context, 24);
        } else {
            ApplicationInfo info = context.getApplicationInfo();
            if ((info.flags & 0x8000000) == 0) {
                return false;
            } else {
                return true;
            }
        }
    }
}
