/*
 * Keeps one shared instance that sends the installed version code to the update service through
 * UpdateVersionCallback. A newer version's details reach the registered listener on a new thread
 * through UpdateDeliverRunnable, and the lock this class exposes lets other code hold that
 * delivery back.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.os.Bundle;

import app.net.request.RequestBuilder;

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
    /**
     * Package-private so that the runnable can read it; it is set without the lock, so the
     * runnable sees whichever listener is present when it gets the lock.
     */
    UpdateListener listener;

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
                .getAsync(new UpdateVersionCallback(this, DeviceUtil.getVersionCode(context)));
    }

    /** Hands the result over on a thread of its own, which waits for the lock. */
    void deliver(Bundle bundle) {
        new Thread(new UpdateDeliverRunnable(this, bundle), "UpdateManager").start();
    }
}
