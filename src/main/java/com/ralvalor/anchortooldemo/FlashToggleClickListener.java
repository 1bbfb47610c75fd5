/*
 * Flash button handler that runs a FlashToggleTask on a new thread for each tap, so the light
 * switch happens off the UI thread.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class FlashToggleClickListener implements View.OnClickListener {
    final LiveStreamingActivity activity;

    FlashToggleClickListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final View view) {
        new Thread(new FlashToggleTask(this)).start();
    }
}
