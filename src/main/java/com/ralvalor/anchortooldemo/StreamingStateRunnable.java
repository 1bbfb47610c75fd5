/*
 * Sets shutterButtonPressed to the given value and mirrors it in the static
 * StartLiveActivity.liveMode: 2 when pressed, 1 when not.
 */
package com.ralvalor.anchortooldemo;

class StreamingStateRunnable implements Runnable {
    final StreamingBaseActivity activity;
    final boolean pressed;

    StreamingStateRunnable(StreamingBaseActivity activity, boolean pressed) {
        this.activity = activity;
        this.pressed = pressed;
    }

    @Override
    public void run() {
        activity.shutterButtonPressed = pressed;  //更新按钮状态
        if (pressed) {
            StartLiveActivity.liveMode = 2;
        } else {
            StartLiveActivity.liveMode = 1;
        }
    }
}
