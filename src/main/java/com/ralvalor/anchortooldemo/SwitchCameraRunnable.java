/*
 * Switches between the front and back cameras. On success it flips mirrorEnabled, passes the new
 * value to the beauty filter and swaps the visible option rows. Mirror options show when mirroring
 * is on, and flash options show when it is off.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * LiveStreamingActivity使用：前后置摄像头切换任务
 */
class SwitchCameraRunnable implements Runnable {

    final LiveStreamingActivity activity;

    SwitchCameraRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        // A failed switch leaves the mirror state and the panels unchanged.
        if (activity.streamingManager.switchCamera()) {
            activity.mirrorEnabled = !activity.mirrorEnabled;
            activity.beautyFilter.setMirror(activity.mirrorEnabled);
            if (activity.mirrorEnabled) {
                activity.mirrorLayout.setVisibility(View.VISIBLE);
                activity.mirrorLine.setVisibility(View.VISIBLE);
                activity.flashLayout.setVisibility(View.GONE);
                activity.flashLine.setVisibility(View.GONE);
            } else {
                activity.mirrorLayout.setVisibility(View.GONE);
                activity.mirrorLine.setVisibility(View.GONE);
                activity.flashLayout.setVisibility(View.VISIBLE);
                activity.flashLine.setVisibility(View.VISIBLE);
            }
        }
        // The camera button is re-enabled even when the switch fails, so another attempt is
        // possible.
        activity.cameraLayout.setEnabled(true);
    }
}
