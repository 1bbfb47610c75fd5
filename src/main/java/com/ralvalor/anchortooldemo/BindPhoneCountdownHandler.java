/*
 * Runs BindPhoneActivity's SMS countdown on the handler's thread: each message from the timer task
 * lowers the count, updates the send button, and stops the timer at zero.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

class BindPhoneCountdownHandler extends Handler{
	final BindPhoneActivity activity;
	BindPhoneCountdownHandler(BindPhoneActivity a){
		this.activity = a;
	}
    public void handleMessage(Message msg) {
        // Only what 0, sent by BindPhoneCountdownTask, is acted on; other messages are ignored.
        switch (msg.what) {
            case 0:
            	// Each tick lowers the count by one, so the button shows 59, 58 … 0 after starting
            	// at 60.
            	activity.countdown--;
            	activity.sendCaptchaButton.setText(activity.formatTime(activity.countdown) + "s");
            	if(activity.countdown==0){
            		// purge drops the cancelled tasks from the timer's queue.
            		activity.countdownTimer.cancel();
            		activity.countdownTimer.purge();
            		// Nulling the timer lets GetCodeClickListener start a new countdown.
            		activity.countdownTimer = null;
            		activity.sendCaptchaButton.setText("再次获取");
            	}
                break;
            default:
                break;
        }
    }
}
