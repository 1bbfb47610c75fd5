/*
 * Closes GiftsRecordActivity's "more" popup and leaves the filter flag unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.view.WindowManager;

class DismissPopupClickListener implements View.OnClickListener {
	final GiftsRecordActivity activity;
	
	DismissPopupClickListener(GiftsRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        // 隐藏PopupWindow
        if (activity.morePopup != null && activity.morePopup.isShowing()) {
            // Restores the window alpha to 1 and clears morePopup. If the popup is null or not
            // showing, the click does nothing.
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
            lp.alpha = 1f;  
            activity.getWindow().setAttributes(lp);
            activity.morePopup.dismiss();
            activity.morePopup = null;
        }
    }
}
