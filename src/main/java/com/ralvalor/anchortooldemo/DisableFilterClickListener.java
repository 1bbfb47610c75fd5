/*
 * Clears GiftsRecordActivity's firstShow flag and passes the new value to whichever of the gifts
 * and bean fragments exist, so they reload. It then closes the "more" popup.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.view.WindowManager;

class DisableFilterClickListener implements View.OnClickListener {
	final GiftsRecordActivity activity;
	
	DisableFilterClickListener(GiftsRecordActivity activity) {
		this.activity = activity;
	}
	
	@Override
    public void onClick(View v) {
        this.activity.firstShow = false;
        if(activity.giftsFragment != null) {
        	activity.giftsFragment.reload(activity.firstShow);
        }
        if(activity.beanFragment != null) {
        	activity.beanFragment.switchMonth(activity.firstShow);
        }
        // 隐藏PopupWindow
        if (activity.morePopup != null && activity.morePopup.isShowing()) {
        	// The window alpha is set back to fully opaque. morePopup is cleared so later null
        	// checks treat the popup as closed; a popup that is null or hidden is left alone.
        	WindowManager.LayoutParams lp = activity.getWindow().getAttributes();  
        	lp.alpha = 1f;  
        	activity.getWindow().setAttributes(lp);
        	activity.morePopup.dismiss();
        	activity.morePopup = null;
        }
    }
}
