/*
 * Toggles the floating chat bar between a fixed expanded height and the height of its header
 * alone. It swaps the expand button's drawable to match the new state and applies the new height
 * through the window manager.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.view.View;
import android.view.ViewGroup;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

class ExpandClickListener
	implements View.OnClickListener
{
	final FloatingChatBarService service;

	ExpandClickListener(FloatingChatBarService service)
	{
		this.service = service;
	}

	@Override
	public void onClick(View view)
	{
	    service.expanded = !service.expanded;
        ViewGroup.LayoutParams layoutparams = service.rootLayout.getLayoutParams();
        if (service.expanded)
        {
            service.expandButton.setBackground(service.getApplication().getResources().getDrawable(R.drawable.charbar_collapse_btn));
            // 240 dp is converted to pixels for the current screen density.
            layoutparams.height = AnchorToolApplication.dpToPx(240F);
        } else
        {
            service.expandButton.setBackground(service.getApplication().getResources().getDrawable(R.drawable.chatbar_expand_btn));
            // The collapsed height is the header height, which comes from the measure pass in
            // setupFloatingView.
            layoutparams.height = service.headerLayout.getMeasuredHeight();
        }
        // Requires rootLayout to be attached to the window manager; without this call, the new
        // height would not be applied.
        service.windowManager.updateViewLayout(service.rootLayout, layoutparams);
	}
}
