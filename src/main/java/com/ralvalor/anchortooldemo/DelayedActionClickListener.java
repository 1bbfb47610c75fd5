/*
 * Disables cameraLayout and schedules roomHandler to run 100 ms later. Pending callbacks are
 * removed first, so repeated taps leave at most one queued run.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class DelayedActionClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    DelayedActionClickListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        activity.cameraLayout.setEnabled(false);
        activity.mainHandler.removeCallbacks(this.activity.roomHandler);
        activity.mainHandler.postDelayed(this.activity.roomHandler, 100L);
    }
}
