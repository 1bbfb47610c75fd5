package com.ralvalor.anchortooldemo;

import android.os.Message;

import java.util.TimerTask;

class CountdownTask3 extends TimerTask{
	final BindPhoneActivity activity;
	CountdownTask3(BindPhoneActivity a){
			activity = a;
	}
    @Override
    public void run() {
    	Message message = new Message(); 
    	message.what = 0; 
    	activity.timerHandler.sendMessage(message);
    }
}
