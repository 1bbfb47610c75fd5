/*
 * Timer task that posts message 0 to CheckPhone's timerHandler on each run, so the countdown is
 * applied through that handler and not on the timer thread.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask extends TimerTask {
	final CheckPhone phone;
	
	CountdownTask(CheckPhone phone) {
		super();
		this.phone = phone;
	}
	
	@Override
	public void run() {
		Message message = new Message();
		//message.what是自定义的，在handler比对
		message.what = 0;
		phone.timerHandler.sendMessage(message);
	}
}
