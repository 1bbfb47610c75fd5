/*
 * Second click handler with the same effect: it opens the activity's exit dialog through
 * showExitDialog.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class LiveSecondaryClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    LiveSecondaryClickListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        activity.showExitDialog();
    }
}
