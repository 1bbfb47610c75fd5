/*
 * Loads a new captcha image each time the refresh control is tapped.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class RefreshCaptchaListener implements View.OnClickListener {
	final BindPhoneActivity activity;
	RefreshCaptchaListener(BindPhoneActivity a) {
		this.activity = a;
	}
	public void onClick(View v) {
		activity.loadCaptcha();
	}
}
