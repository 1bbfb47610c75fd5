/*
 * Singleton wrapper around the private SharedPreferences file "Setting". It stores screen, stream,
 * filter, account and login values as typed key-value pairs, and each getter supplies its own
 * default when the key is absent. The instance is created lazily from
 * AnchorToolApplication.appContext on the first getInstance call, so that context must be set
 * before any caller asks. Setters write with commit, which blocks until the value is saved.
 */
package com.ralvalor.anchortooldemo;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsStore {
    private SharedPreferences prefs;
    /**
     * Shared by all callers and created only inside getInstance.
     */
    private static SettingsStore instance = null;

    private SettingsStore(Context context) {
        prefs = context.getSharedPreferences("Setting", Context.MODE_PRIVATE);
    }

    /**
     * synchronized so that two threads making the first call at the same time still create a
     * single instance.
     */
    public static synchronized SettingsStore getInstance() {
        if (null == instance) {
            instance = new SettingsStore(AnchorToolApplication.appContext);
        }
        return instance;
    }

    public void setScreen(String screen) {
        prefs.edit().putString("screen", screen).commit();
    }

    public String getScreen() {
        // Returns "vScreen" when no screen mode has been saved.
        return prefs.getString("screen", "vScreen");
    }

    public void setDefinition(String definition) {
        prefs.edit().putString("definition", definition).commit();
    }

    public String getDefinition() {
        // Returns "shd" when no definition has been saved.
        return prefs.getString("definition", "shd");
    }

    public void setAccount(String account) {
        prefs.edit().putString("account", account).commit();
    }

    public String getAccount() {
        return prefs.getString("account", "");
    }

    public void setPassword(String password) {
        prefs.edit().putString("password", password).commit();
    }

    public String getPassword() {
        return prefs.getString("password", "");
    }

    public void setAnchorInfo(String anchorInfo) {
        prefs.edit().putString("anchorInfo", anchorInfo).commit();
    }

    public String getAnchorInfo() {
        return prefs.getString("anchorInfo", "");
    }

    public void setLoginResult(String loginResult) {
        prefs.edit().putString("login_result", loginResult).commit();
    }

    public String getLoginResult() {
        return prefs.getString("login_result", "");
    }

    public void setLiveRoomTitle(String title) {
        prefs.edit().putString("live_room_title", title).commit();
    }

    public String getLiveRoomTitle() {
        return prefs.getString("live_room_title", "");
    }

    public void setLiveRoomInfo(String info) {
        prefs.edit().putString("live_room_info", info).commit();
    }

    public String getLiveRoomInfo() {
        return prefs.getString("live_room_info", "");
    }

    public void setSwitchMirror(boolean switchMirror) {
        prefs.edit().putBoolean("switch_mirror", switchMirror).commit();
    }

    public boolean isSwitchMirror() {
        return prefs.getBoolean("switch_mirror", false);
    }

    public void setSwitchChat(String switchChat) {
        prefs.edit().putString("switch_chat", switchChat).commit();
    }

    public String getSwitchChat() {
        // The chat and beauty switches are stored as strings rather than booleans. Chat defaults
        // to "on" and beauty to "off".
        return prefs.getString("switch_chat", "on");
    }

    public void setSwitchBeauty(String switchBeauty) {
        prefs.edit().putString("switch_beauty", switchBeauty).commit();
    }

    public String getSwitchBeauty() {
        return prefs.getString("switch_beauty", "off");
    }

    public void setFilterBrightness(float filterBrightness) {
        prefs.edit().putFloat("filter_brightness", filterBrightness).commit();
    }

    public float getFilterBrightness() {
        // Brightness defaults to 0.5 and beautify (below) to 0.8 when never saved.
        return prefs.getFloat("filter_brightness", 0.5f);
    }

    public void setFilterBeautify(float beautify) {
        prefs.edit().putFloat("filter_beautify", beautify).commit();
    }

    public float getFilterBeautify() {
        return prefs.getFloat("filter_beautify", 0.8f);
    }

    public void setRateLevel(int rateLevel) {
        prefs.edit().putInt("rateLevel", rateLevel).commit();
    }

    public int getRateLevel() {
        // Returns -1 while no rate level has been saved; getResolutionLevel uses the same default.
        return prefs.getInt("rateLevel", -1);
    }

    public void setCustomFlag(boolean customFlag) {
        prefs.edit().putBoolean("customFlag", customFlag).commit();
    }

    public boolean isCustomFlag() {
        return prefs.getBoolean("customFlag", false);
    }

    public void setLiveWay(String liveWay) {
        prefs.edit().putString("liveWay", liveWay).commit();
    }

    public String getLiveWay() {
        // Returns "camera" when no live way has been saved.
        return prefs.getString("liveWay", "camera");
    }

    public void setResolutionLevel(int resolutionLevel) {
        prefs.edit().putInt("resolutionLevel", resolutionLevel).commit();
    }

    public int getResolutionLevel() {
        return prefs.getInt("resolutionLevel", -1);
    }

    /**
     * Two separate edits are committed one after the other, so the pair is not written in a single
     * step.
     */
    public void setPlayAndDelayPosition(int playPosition, int delayPosition) {
        prefs.edit().putInt("playPosition", playPosition).commit();
        prefs.edit().putInt("delayPosition", delayPosition).commit();
    }

    public int[] getPlayAndDelayPosition() {
        // The array holds the play position first and the delay position second; each is 0 when
        // absent.
        return new int[] { prefs.getInt("playPosition", 0),
                prefs.getInt("delayPosition", 0) };
    }

    public void setHandcoded(boolean handcoded) {
        prefs.edit().putBoolean("handcoded", handcoded).commit();
    }

    public boolean isHandcoded() {
        return prefs.getBoolean("handcoded", false);
    }

    // Clears all settings but keeps the last used account.
    public void logout() {
        // The account must be read before clear(), which removes every key. SharedPreferences
        // applies edits to memory in call order, so the setAccount that follows the clear
        // survives.
        String account = getAccount();
        // Also drops the cached anchor info held by the application.
        AnchorToolApplication.anchorInfo = null;
        prefs.edit().clear().apply();
        setAccount(account);
    }
}
