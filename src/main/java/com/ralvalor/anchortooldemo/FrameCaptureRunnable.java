/*
 * Asks the streaming manager to capture a frame sized to the current camera preview, with a new
 * FrameCaptureCallback receiving the result.
 */
package com.ralvalor.anchortooldemo;

/**
 * LiveStreamingActivity使用：帧捕获任务
 *
 */
public class FrameCaptureRunnable implements Runnable {

    final LiveStreamingActivity activity;

    public FrameCaptureRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.streamingManager.captureFrame(activity.cameraPreview.getWidth(), activity.cameraPreview.getHeight(), new FrameCaptureCallback(this));
    }
}
