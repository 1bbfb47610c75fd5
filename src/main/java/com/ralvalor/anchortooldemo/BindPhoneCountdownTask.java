/*
 * Timer task that, on each tick, sends a what-0 message to BindPhoneActivity's timerHandler.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;

import java.util.TimerTask;

class BindPhoneCountdownTask extends TimerTask{
	final BindPhoneActivity activity;
	BindPhoneCountdownTask(BindPhoneActivity a){
			activity = a;
	}
    @Override
    public void run() {
    	Message message = new Message(); 
    	message.what = 0; 
    	// The Timer thread does not touch views; the handler does the update on its own thread.
    	activity.timerHandler.sendMessage(message);
    }
}
