/*
 * Forwards taps on the bind button to the activity's submitBind method.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class BindButtonListener implements View.OnClickListener {
	final BindPhoneActivity activity;
	BindButtonListener(BindPhoneActivity a) {
		this.activity = a;
	}
	public void onClick(View v) {
		activity.submitBind();
	}
}
