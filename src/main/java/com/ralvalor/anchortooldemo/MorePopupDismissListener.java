/*
 * Sets the window's alpha back to 1 whenever the month popup closes, undoing the dim from
 * buildMorePopup.
 */
package com.ralvalor.anchortooldemo;

import android.widget.PopupWindow;

class MorePopupDismissListener implements PopupWindow.OnDismissListener {
	final GiftsRecordActivity activity;
	
	MorePopupDismissListener(GiftsRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onDismiss() {
		activity.setWindowAlpha(1f);
	}
}
