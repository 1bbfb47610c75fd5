/*
 * Hides the flash option layout and the flashLine view in LiveStreamingActivity;
 * ShowPanelsRunnable makes them visible again.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

/**
 * LiveStreamingActivity使用：隐藏闪光灯选项
 *
 */
class HidePanelsRunnable implements Runnable {

    final LiveStreamingActivity activity;
    HidePanelsRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.flashLayout.setVisibility(View.GONE);
        activity.flashLine.setVisibility(View.GONE);
    }
}
