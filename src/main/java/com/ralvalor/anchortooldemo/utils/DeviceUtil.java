package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

public class DeviceUtil {
	public static String getDeviceId2(Context context) {
		if (SecurityManager.hasPermission(context,
				"android.permission.READ_PHONE_STATE")) {
			try {
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService("phone");
				return tm.getDeviceId();
			} catch (SecurityException localSecurityException) {
				Log.e("DeviceUtil", "getDeviceId SecurityException");
			}
		}

		Toast.makeText(context, "请开启电话相关权限", 0).show();
		Log.e("DeviceUtil", "getDeviceId no permission");
		return "";
	}

	public static int getAppUid(Context paramContext) {
		ApplicationInfo appInfo;
		try {
			appInfo = paramContext.getPackageManager().getApplicationInfo(
					paramContext.getPackageName(),
					PackageManager.GET_ACTIVITIES);
			return appInfo.uid;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public static int getVersionCode(Context paramContext) {
		int versionCode = 0;
		try {
			PackageInfo pInfo = paramContext.getPackageManager()
					.getPackageInfo(paramContext.getPackageName(), 16384);
			versionCode = pInfo.versionCode;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return versionCode;
	}
}
