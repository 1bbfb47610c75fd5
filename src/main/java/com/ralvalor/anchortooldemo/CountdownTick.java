/*
 * Runs one countdown step, and the post-decrement tests the old value. From 3 the button shows 2.
 * At 0 the count becomes -1, activeFlag clears, countdownTimer is cancelled and nulled, and the
 * label resets.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;

class CountdownTick implements Runnable {
    final AdCountdownTask task;

    CountdownTick(AdCountdownTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.activity.countdownSeconds-- > 0) {
            task.activity.startAdButton.setText(String.valueOf(task.activity.countdownSeconds));
        } else {
            task.activity.activeFlag = false;
            task.activity.countdownTimer.cancel();
            task.activity.countdownTimer = null;
            task.activity.startAdButton.setText(R.string.start_ad);
        }
    }
}
