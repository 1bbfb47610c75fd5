/*
 * Background countdown for the registration screen's send-code button. Once a second it decrements
 * secondsLeft and posts a CountdownTickTask to the UI thread, stopping at zero or once the
 * activity's running flag is false, then posts a CountdownFinishTask.
 */
package com.ralvalor.anchortooldemo.activity;

class CountdownThread extends Thread {
    final RegisterAccountActivity activity;
    int                           secondsLeft = 60;

    CountdownThread(RegisterAccountActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        while (secondsLeft > 0 && activity.running) {
            // Decremented before the tick is posted, so the label counts from 59 down to 0.
            secondsLeft--;
            if (activity == null) {
                break;
            }
            activity.runOnUiThread(new CountdownTickTask(this));
            try {
                sleep(1000);
            }
            catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        if (activity != null) {
            activity.runOnUiThread(new CountdownFinishTask(this));
        }
    }
}
