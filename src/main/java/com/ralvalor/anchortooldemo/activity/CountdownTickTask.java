/*
 * Per-second UI update from CountdownThread: keeps the send-code button disabled and shows a
 * "resend verification code" label with the thread's current secondsLeft, e.g. "(42)".
 */
package com.ralvalor.anchortooldemo.activity;

class CountdownTickTask implements Runnable {
    final CountdownThread countdownThread;

    CountdownTickTask(CountdownThread countdownThread) {
        this.countdownThread = countdownThread;
    }

    @Override
    public void run() {
        countdownThread.activity.sendCodeButton.setEnabled(false);
        countdownThread.activity.sendCodeButton.setText("重新发送验证码(" + countdownThread.secondsLeft + ")");
    }
}
