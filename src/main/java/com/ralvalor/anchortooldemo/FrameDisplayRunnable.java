/*
 * Runs on the UI thread after a frame capture and fills the background of the close layout from
 * the captured frame.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

import com.example.anchortooldemo.R;

/**
 * LiveStreamingActivity使用：帧截屏显示任务
 *
 */
class FrameDisplayRunnable implements Runnable {

    final FrameCaptureCallback callback;

    FrameDisplayRunnable(FrameCaptureCallback callback) {
        this.callback = callback;
    }

    public void run() {
        View bgView;
        // With a frame, blurView is given the capture and the close layout. With a null frame, the
        // layout falls back to the standby background and is scaled in.
        if (callback.bitmap != null) {
            callback.owner.activity.blurView(callback.bitmap, callback.owner.activity.findViewById(R.id.close_layout));
            return;
        }
        bgView = callback.owner.activity.findViewById(R.id.close_layout);
        bgView.setBackgroundResource(R.drawable.bg_livestandby);
        callback.owner.activity.scaleInView(bgView);
    }
}
