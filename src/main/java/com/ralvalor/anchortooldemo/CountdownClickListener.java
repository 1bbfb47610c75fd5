/*
 * Starts CheckPhone's 60-second resend countdown and requests an SMS code.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

import java.util.Timer;

//获取短信验证码
class CountdownClickListener implements View.OnClickListener {
	final CheckPhone phone;
	CountdownClickListener(CheckPhone phone) {
		this.phone = phone;
	}
	
	@Override
	public void onClick(View v) {
		// While a countdown runs, countdownTimer is non-null, so further clicks send no second
		// request.
		if(phone.countdownTimer == null) {
			phone.countdownSeconds = 60;// 秒

			// 每秒触发一次定时器
			phone.countdownTimer = new Timer();
			// The first tick comes after one second, then one every second.
			phone.countdownTimer.schedule(new CountdownTask(phone), 1000, 1000);

			phone.requestSmsCode();
		}
	}
}
