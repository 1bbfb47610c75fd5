/*
 * Called from UpdateManager's own background thread, not the UI thread, so an implementation must
 * switch threads before touching views.
 */
package com.ralvalor.anchortooldemo.utils;

import android.os.Bundle;

/**
 * Told the result of an update check. The bundle holds "changeLog", "updateUrl" and
 * "versionName".
 */
public interface UpdateListener {
    void onUpdateResult(boolean needToUpdate, Bundle bundle);
}
