/*
 * Starts a 60-step countdown and requests an SMS code, but only while no countdown timer exists,
 * so taps during a countdown are ignored.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

import java.util.Timer;

class GetCodeClickListener implements View.OnClickListener {
	final BindPhoneActivity activity;
	GetCodeClickListener(BindPhoneActivity a) {
		this.activity = a;
	}
	public void onClick(View v) {
		if(activity.countdownTimer == null){
			activity.countdown = 60;
			activity.countdownTimer = new Timer(); 
			// The task first runs one second after the tap, then once every second.
			activity.countdownTimer.schedule(new BindPhoneCountdownTask(activity),1000,1000);
			activity.requestSmsCode();
		}
	}
}
