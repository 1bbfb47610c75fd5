/*
 * Handles the tick messages from CountdownTask by counting down CheckPhone's seconds and showing
 * them on the send button.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

class CountdownHandler extends Handler {
	final CheckPhone phone;
	
	CountdownHandler(CheckPhone phone) {
		super();
		this.phone = phone;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			phone.countdownSeconds--;
			phone.sendSmsButton.setText(phone.formatTime(phone.countdownSeconds) + "s");

			// At zero the timer is cancelled and cleared; the cleared field lets
			// CountdownClickListener start a new countdown.
			if(phone.countdownSeconds == 0) {
				phone.countdownTimer.cancel();
				phone.countdownTimer = null;
				phone.sendSmsButton.setText("再次获取");
			}
		break;
		}
	}
}
