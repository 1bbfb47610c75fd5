/*
 * Runs on the UI thread after CountdownThread's loop ends, restoring the send-code button's label
 * from the send_captcha string resource and enabling the button again for another request.
 */
package com.ralvalor.anchortooldemo.activity;

import com.example.anchortooldemo.R;

class CountdownFinishTask implements Runnable {
    final CountdownThread countdownThread;

    CountdownFinishTask(CountdownThread countdownThread) {
        this.countdownThread = countdownThread;
    }

    @Override
    public void run() {
        countdownThread.activity.sendCodeButton.setText(countdownThread.activity.getString(R.string.send_captcha));
        countdownThread.activity.sendCodeButton.setEnabled(true);
    }
}
