/*
 * Timer task that, each time the Timer fires it, posts a CountdownTick for StartLiveActivity onto
 * that activity's UI thread.
 */
package com.ralvalor.anchortooldemo;

import java.util.TimerTask;

class AdCountdownTask extends TimerTask {
    final StartLiveActivity activity;

    AdCountdownTask(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer thread, so the view update is posted to the UI thread.
        activity.runOnUiThread(new CountdownTick(this));
    }
}
