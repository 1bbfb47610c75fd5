/*
 * Application entry point that sets up process-wide services at startup and exposes static
 * accessors over SettingsStore, plus the shared AnchorInfo instance. onCreate stores the
 * application context first, because dpToPx and the other initialisers depend on it. Most static
 * methods pass straight through to SettingsStore. getAnchorInfo lazily restores the AnchorInfo
 * from its Gson JSON, while setLiveStream and updateChatRoomInfo act on whatever instance is
 * already held. isRooted caches its answer in rootState for the life of the process.
 */
package com.ralvalor.anchortooldemo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.google.gson.Gson;
import com.ralvalor.anchortooldemo.utils.AppConfig;
import com.ralvalor.anchortooldemo.utils.LogUtil;
import com.ralvalor.anchortooldemo.utils.SecurityManager;

import im.fir.sdk.FIR;

import java.io.File;

import org.json.JSONObject;

public class AnchorToolApplication extends Application {
	public static AnchorInfo anchorInfo;
	public static Context appContext;
	public static String cachedToken;
	// -1 = not checked yet, 0 = not rooted, 1 = rooted
	private static int rootState;
	private boolean shouldStartService;

	static {
		AnchorToolApplication.cachedToken = "";
		// Runs when the class is loaded, before onCreate. If the native library named "camera" is
		// missing, class loading fails with UnsatisfiedLinkError.
		java.lang.System.loadLibrary("camera");
		AnchorToolApplication.rootState = -1;
	}

	public AnchorToolApplication() {
		super();
		this.shouldStartService = false;
	}

	/**
	 * Converts density-independent pixels, rounding by adding 0.5 and truncating: 10 at density
	 * 2.75 gives 27.5 + 0.5, which becomes 28. It needs appContext, so it must not be called
	 * before onCreate.
	 */
	public static int dpToPx(final float n) {
		return (int) (0.5f + n
				* AnchorToolApplication.appContext.getResources()
						.getDisplayMetrics().density);
	}

	/**
	 * Rebuilds only when no instance is held. Once the instance is set, this method does not
	 * reread SettingsStore.
	 */
	public static AnchorInfo getAnchorInfo() {
		if (AnchorToolApplication.anchorInfo == null) {
			AnchorToolApplication.anchorInfo = new Gson().fromJson(SettingsStore.getInstance()
					.getAnchorInfo(), AnchorInfo.class);
		}
		return AnchorToolApplication.anchorInfo;
	}

	public static void setScreen(final String screen) {
		SettingsStore.getInstance().setScreen(screen);
	}

	/**
	 * Uses the field directly rather than getAnchorInfo, so an instance must already be held or
	 * this throws NullPointerException.
	 */
	public static void updateChatRoomInfo(final JSONObject jsonObject) {
		AnchorToolApplication.anchorInfo.updateChatRoomInfo(jsonObject);
	}

	public static void setSwitchMirror(final boolean switchMirror) {
		SettingsStore.getInstance().setSwitchMirror(switchMirror);
	}

	public static String getScreen() {
		return SettingsStore.getInstance().getScreen();
	}

	public static void setLiveWay(final String liveWay) {
		SettingsStore.getInstance().setLiveWay(liveWay);
	}

	/**
	 * Same precondition as updateChatRoomInfo: anchorInfo must already be non-null.
	 */
	public static void setLiveStream(final JSONObject jsonObject) {
		AnchorToolApplication.anchorInfo.setLiveStream(jsonObject);
	}

	public static String getLiveWay() {
		return SettingsStore.getInstance().getLiveWay();
	}

	public static void setDefinition(final String definition) {
		SettingsStore.getInstance().setDefinition(definition);
	}

	public static String getDefinition() {
		return SettingsStore.getInstance().getDefinition();
	}

	public static void setAccount(final String account) {
		SettingsStore.getInstance().setAccount(account);
	}

	public static String getAccount() {
		return SettingsStore.getInstance().getAccount();
	}

	public static void setPassword(final String password) {
		SettingsStore.getInstance().setPassword(password);
	}

	public static String getPassword() {
		return SettingsStore.getInstance().getPassword();
	}

	public static void setLiveRoomInfo(final String liveRoomInfo) {
		SettingsStore.getInstance().setLiveRoomInfo(liveRoomInfo);
	}

	public static String getLiveRoomInfo() {
		return SettingsStore.getInstance().getLiveRoomInfo();
	}

	public static void saveLoginResult(final String loginResult) {
		SettingsStore.getInstance().setLoginResult(loginResult);
	}

	public static String getSavedInfoJson() {
		return SettingsStore.getInstance().getLoginResult();
	}

	public static void setSwitchChat(final String switchChat) {
		SettingsStore.getInstance().setSwitchChat(switchChat);
	}

	public static String getSwitchChat() {
		return SettingsStore.getInstance().getSwitchChat();
	}

	public static void setSwitchBeauty(final String switchBeauty) {
		SettingsStore.getInstance().setSwitchBeauty(switchBeauty);
	}

	public static String getSwitchBeauty() {
		return SettingsStore.getInstance().getSwitchBeauty();
	}

	public static void setLiveRoomTitle(final String liveRoomTitle) {
		SettingsStore.getInstance().setLiveRoomTitle(liveRoomTitle);
	}

	public static String getLiveRoomTitle() {
		return SettingsStore.getInstance().getLiveRoomTitle();
	}

	public static boolean isSwitchMirror() {
		return SettingsStore.getInstance().isSwitchMirror();
	}

	/**
	 * Looks for a file named "su" in five system directories. The first hit caches 1 and returns
	 * true without checking the remaining paths. A full miss, or any exception, caches 0, so the
	 * file system is probed at most once per process.
	 */
	public static boolean isRooted() {
		boolean b = false;
		if (AnchorToolApplication.rootState != 1) {
			if (AnchorToolApplication.rootState != 0) {
				final String[] array = { "/system/bin/", "/system/xbin/",
						"/system/sbin/", "/sbin/", "/vendor/bin/" };
				try {
					for (int i = 0; i < array.length; ++i) {
						final File file = new File(array[i] + "su");
						if (file != null && file.exists()) {
							AnchorToolApplication.rootState = 1;
							return true;
						}
					}
				} catch (Exception ex) {
				}
				AnchorToolApplication.rootState = 0;
			} else {
				b = false;
			}
		} else {
			b = true;
		}
		return b;
	}

	@Override
	public void onConfigurationChanged(final Configuration configuration) {
		super.onConfigurationChanged(configuration);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before the crash reporter, AppConfig and SecurityManager are initialised, because
		// each of them receives this context.
		AnchorToolApplication.appContext = this;
		LogUtil.initCrashReport(AnchorToolApplication.appContext);
		FIR.init(this);
		AppConfig.init(AnchorToolApplication.appContext);
		if (this.shouldStartService) {
			LogManager.getInstance(AnchorToolApplication.appContext).start();
		}
		SecurityManager.init(this);
	}
}
