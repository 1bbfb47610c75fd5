/*
 * Sends clicks on GiftsRecordActivity's back button, its "more" button and its two tab buttons to
 * the matching action by view id.
 */
package com.ralvalor.anchortooldemo;

import android.view.Gravity;
import android.view.View;

import com.example.anchortooldemo.R;

//礼物和鱼丸值记录
class GiftsRecordClickListener implements View.OnClickListener {
	final GiftsRecordActivity activity;
	GiftsRecordClickListener(GiftsRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.gifts_record_back:
			activity.finish();
			break;
		case R.id.gifts_record_gifts_more:// 更多
			// The popup is built again on each click, then shown at the bottom, using the clicked
			// view for its window.
			activity.buildMorePopup();
			activity.morePopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.gifts_detailed: // 流水明细
			activity.showTab(1);
			break;
		case R.id.bean_detailed: // 鱼丸明细
			activity.showTab(2);
			break;
		}
	}
}
