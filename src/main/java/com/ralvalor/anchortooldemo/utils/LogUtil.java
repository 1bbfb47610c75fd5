/*
 * Logging wrappers. log writes a debug entry and, when level is 4, an error entry as well.
 * logDebug also records the message in BuglyLog, and logTagged prefixes the tag with "[AppLog]".
 * Both of these drop null or empty messages.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.bugly.crashreport.BuglyLog;
import com.tencent.bugly.crashreport.CrashReport;

public class LogUtil {
	public static void log(int level, String tag, String message) {
		if (level == 4) {
			Log.e(tag, message);
		}
		Log.d(tag, message);
	}

	public static void initCrashReport(Context context) {
		CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
	}

	public static void logDebug(String tag, String message) {
		if (!TextUtils.isEmpty(message)) {
			Log.d(tag, message);
			BuglyLog.d(tag, message);
		}
	}

	public static void logTagged(String tag, String message) {
		if (!TextUtils.isEmpty(message)) {
			Log.d("[AppLog]" + tag, message);
		}
	}
}
