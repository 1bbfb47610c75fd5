package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.os.Bundle;

import app.net.request.RequestBuilder;

import im.fir.sdk.callback.FIRResultCallback;

import org.json.JSONObject;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Asks the update service for the latest version. When it is newer than the installed one, the
 * listener gets its change log, download URL and version name, once the lock is free: the lock is
 * held while no window of the app has focus, so the prompt waits for a visible screen.
 */
public class UpdateManager {
    static final String VERSION_URL = "http://www.sampletv.example/api/app/app.version";

    private static UpdateManager instance;
    private final ReentrantLock lock = new ReentrantLock();
    private UpdateListener listener;

    public static synchronized UpdateManager getInstance() {
        if (instance == null) {
            instance = new UpdateManager();
        }
        return instance;
    }

    public ReentrantLock getLock() {
        return lock;
    }

    public void setListener(UpdateListener listener) {
        this.listener = listener;
    }

    public void checkUpdate(Context context) {
        new RequestBuilder().setUrl(VERSION_URL)
                .getAsync(new VersionCallback(this, DeviceUtil.getVersionCode(context)));
    }

    /** Hands the result over on a thread of its own, which waits for the lock. */
    void deliver(final Bundle bundle) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                lock.lock();
                try {
                    UpdateListener target = listener;
                    if (target != null) {
                        target.onUpdateResult(true, bundle);
                    }
                } finally {
                    lock.unlock();
                }
            }
        }, "UpdateManager").start();
    }

    static class VersionCallback extends FIRResultCallback {
        final UpdateManager manager;
        final int installedVersion;

        VersionCallback(UpdateManager manager, int installedVersion) {
            this.manager = manager;
            this.installedVersion = installedVersion;
        }

        @Override
        public void onSuccess(String content) {
            try {
                JSONObject data = new JSONObject(content).getJSONObject("data");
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
}
