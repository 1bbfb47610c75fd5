package com.ralvalor.anchortooldemo.floatingbar;

import android.view.MotionEvent;
import android.view.View;

/**
 * Moves the overlay window so it follows the finger.
 */
class DragTouchListener
	implements android.view.View.OnTouchListener
{
	final FloatingChatBarService service;

	DragTouchListener(FloatingChatBarService floatingchatbarservice)
	{
		service = floatingchatbarservice;
	}

	@Override
	public boolean onTouch(View view, MotionEvent motionevent)
	{
	    int ai[];
	    switch (motionevent.getAction())
	    {
	        // Action 0 is ACTION_DOWN. It records where the finger sits inside the view.
	        case 0:
	        	ai = new int[2];
	            service.rootLayout.getLocationOnScreen(ai);
	            service.dragOffsetX = (int)motionevent.getRawX() - ai[0];
	            service.dragOffsetY = (int)motionevent.getRawY() - ai[1];
	            break;
	        // Action 2 is ACTION_MOVE. For example, a down at x 300 on a view at 100 gives offset
	        // 200, and a move to 350 puts the window at x 150.
	        case 2:
	            android.view.WindowManager.LayoutParams layoutparams = service.windowLayoutParams;
	            layoutparams.x = (int)motionevent.getRawX() - service.dragOffsetX;
	            layoutparams.y = (int)motionevent.getRawY() - service.dragOffsetY;
	            service.windowManager.updateViewLayout(service.rootLayout, layoutparams);
	            break;
	    }
	    // Returning false lets the click handling still run, which keeps the view receiving move
	    // events.
	    return false;
	}
}
