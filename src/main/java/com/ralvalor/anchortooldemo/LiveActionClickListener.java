/*
 * Click handler that opens the activity's exit dialog through showExitDialog.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class LiveActionClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    LiveActionClickListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        activity.showExitDialog();
    }
}
