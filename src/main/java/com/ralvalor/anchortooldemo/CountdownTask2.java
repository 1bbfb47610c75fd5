package com.ralvalor.anchortooldemo;

import java.util.TimerTask;

class CountdownTask2 extends TimerTask {
    final StartLiveActivity activity;

    CountdownTask2(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // TimerTask runs on the Timer thread, so the view update is posted to the UI thread.
        activity.runOnUiThread(new CountdownTick(this));
    }
}
