/*
 * Makes the flash option layout and the flashLine view visible in LiveStreamingActivity, undoing
 * HidePanelsRunnable.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * LiveStreamingActivity使用：显示闪光灯选项
 *
 */
class ShowPanelsRunnable implements Runnable {

    final LiveStreamingActivity activity;

    ShowPanelsRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.flashLayout.setVisibility(View.VISIBLE);
        activity.flashLine.setVisibility(View.VISIBLE);
    }
}
