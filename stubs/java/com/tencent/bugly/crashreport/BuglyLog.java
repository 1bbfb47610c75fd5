// Stand-in for Tencent Bugly's BuglyLog (served only as an AAR): the log lines that Bugly would
// attach to a crash report go to Android's log only.
package com.tencent.bugly.crashreport;

import android.util.Log;

public class BuglyLog {
    public static void d(String tag, String message) {
        Log.d("Bugly/" + tag, message);
    }
}
