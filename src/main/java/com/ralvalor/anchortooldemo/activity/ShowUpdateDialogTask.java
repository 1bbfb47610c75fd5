/*
 * Carries the update Bundle to the UI thread: SuperActivity.onUpdateResult posts this task with
 * runOnUiThread, and run builds the dialog through showUpdateDialog.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Bundle;

class ShowUpdateDialogTask implements Runnable {
    final SuperActivity activity;
    final Bundle        bundle;

    ShowUpdateDialogTask(SuperActivity activity, Bundle bundle) {
        this.activity = activity;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        activity.showUpdateDialog(bundle);
    }
}
