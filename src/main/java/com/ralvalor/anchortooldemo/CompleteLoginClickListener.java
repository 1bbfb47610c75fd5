/*
 * On click, opens LoginActivity and finishes the CompleteApply screen, so going back does not
 * return to it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.view.View;

class CompleteLoginClickListener implements View.OnClickListener {
	final CompleteApply apply;
	
	CompleteLoginClickListener(CompleteApply apply) {
		this.apply = apply;
	}
	
	@Override
	public void onClick(View v) {
		Intent intent = new Intent(this.apply, LoginActivity.class);
		this.apply.startActivity(intent);
		this.apply.finish();
	}
}
