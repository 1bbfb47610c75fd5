/*
 * Parses the version service's reply and calls manager.deliver only when the reply's versionCode
 * is above the installed one; every other outcome is only logged.
 */
package com.ralvalor.anchortooldemo.utils;

import android.os.Bundle;

import im.fir.sdk.callback.FIRResultCallback;

import org.json.JSONObject;

class UpdateVersionCallback extends FIRResultCallback {
    final UpdateManager manager;
    final int installedVersion;

    UpdateVersionCallback(UpdateManager manager, int installedVersion) {
        this.manager = manager;
        this.installedVersion = installedVersion;
    }

    @Override
    public void onSuccess(String content) {
        try {
            JSONObject data = new JSONObject(content).getJSONObject("data");
            // Equal codes count as up to date: with 12 installed, a reply of 12 returns here and a
            // reply of 13 is delivered.
            if (data.getInt("versionCode") <= installedVersion) {
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("changeLog", data.optString("changeLog"));
            bundle.putString("updateUrl", data.optString("updateUrl"));
            bundle.putString("versionName", data.optString("versionName"));
            manager.deliver(bundle);
        } catch (Exception e) {
            LogUtil.logDebug("UPDATE", "UpdateManager--> bad version answer");
        }
    }

    @Override
    public void onFailure(com.squareup.okhttp.Request request, Exception e) {
        LogUtil.logDebug("UPDATE", "UpdateManager--> version check failed");
    }
}
