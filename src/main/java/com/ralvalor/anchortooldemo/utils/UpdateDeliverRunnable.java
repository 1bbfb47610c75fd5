/*
 * Runs on UpdateManager's delivery thread and blocks on the manager's lock, so the listener is
 * called only once no other holder has the lock, and always with needToUpdate true.
 */
package com.ralvalor.anchortooldemo.utils;

import android.os.Bundle;

/** Waits for the update manager's lock, then hands the new version to its listener. */
class UpdateDeliverRunnable implements Runnable {
    final UpdateManager manager;
    final Bundle bundle;

    UpdateDeliverRunnable(UpdateManager manager, Bundle bundle) {
        this.manager = manager;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        manager.getLock().lock();
        try {
            UpdateListener target = manager.listener;
            // The listener is read under the lock; when none is set, the result is dropped.
            if (target != null) {
                target.onUpdateResult(true, bundle);
            }
        } finally {
            manager.getLock().unlock();
        }
    }
}
