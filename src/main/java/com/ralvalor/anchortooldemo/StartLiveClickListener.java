/*
 * Opens StartLiveActivity and finishes CompleteApply, so going back from the live screen does not
 * return to it.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.view.View;

//开始直播
class StartLiveClickListener implements View.OnClickListener {
	final CompleteApply apply;
	StartLiveClickListener(CompleteApply apply) {
		this.apply = apply;
	}
	@Override
	public void onClick(View v) {
		Intent it = new Intent(apply, StartLiveActivity.class);
		apply.startActivity(it);
		apply.finish();
	}
}
