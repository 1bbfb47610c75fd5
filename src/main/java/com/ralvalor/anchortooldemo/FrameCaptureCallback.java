/*
 * Receives a captured frame from the streaming manager, keeps it in bitmap and hands the display
 * step to the UI thread through FrameDisplayRunnable.
 */
package com.ralvalor.anchortooldemo;

import android.graphics.Bitmap;

import com.pili.pldroid.streaming.FrameCapturedCallback;

/**
 * LiveStreamingActivity使用：捕获帧回调接口
 *
 */
class FrameCaptureCallback implements FrameCapturedCallback {

    final FrameCaptureRunnable owner;
    Bitmap bitmap;

    FrameCaptureCallback(FrameCaptureRunnable owner) {
        this.owner = owner;
    }

    public void onFrameCaptured(Bitmap frame) {
        bitmap = frame;
        owner.activity.runOnUiThread(new FrameDisplayRunnable(this));
    }
}
