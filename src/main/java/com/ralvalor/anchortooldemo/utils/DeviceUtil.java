/*
 * Device and package lookups. getDeviceId returns the telephony device id when READ_PHONE_STATE is
 * granted; otherwise it shows a toast and returns an empty string. getAppUid and getVersionCode
 * read the app's own package data and return -1 and 0 when the lookup fails.
 */
package com.ralvalor.anchortooldemo.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class DeviceUtil {
	public static String getDeviceId(Context context) {
		if (SecurityManager.hasPermission(context,
				Manifest.permission.READ_PHONE_STATE)) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				return tm.getDeviceId();
			} catch (SecurityException e) {
				Log.e("DeviceUtil", "getDeviceId SecurityException");
			}
		}

		// Toast.makeText needs a thread with a Looper, so callers that can reach this path must
		// run on one.
		Toast.makeText(context, "请开启电话相关权限", Toast.LENGTH_SHORT).show();
		Log.e("DeviceUtil", "getDeviceId no permission");
		return "";
	}

	public static int getAppUid(Context context) {
		ApplicationInfo appInfo;
		try {
			// The app's own uid, which FlowMonitor passes to TrafficStats.
			appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			return appInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			PackageInfo pInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionCode = pInfo.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}
}
