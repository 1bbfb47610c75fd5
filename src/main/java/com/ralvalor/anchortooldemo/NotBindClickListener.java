/*
 * Opens NotBindActivity and finishes the bind screen, so pressing back does not return to it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.view.View;

class NotBindClickListener implements View.OnClickListener {
	final BindPhoneActivity activity;
	NotBindClickListener(BindPhoneActivity a) {
		this.activity = a;
	}
	public void onClick(View v) {
		Intent intend = new Intent(activity,NotBindActivity.class);
    	activity.startActivity(intend);
    	activity.finish();
	}
}
