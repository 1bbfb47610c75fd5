package com.ralvalor.anchortooldemo.floatingbar;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

/**
 * Moves the overlay window so it follows the finger.
 */
class DragTouchListener
	implements View.OnTouchListener
{
	final FloatingChatBarService service;

	DragTouchListener(FloatingChatBarService service)
	{
		this.service = service;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event)
	{
	    int location[];
	    switch (event.getAction())
	    {
	        // ACTION_DOWN records where the finger sits inside the view.
	        case MotionEvent.ACTION_DOWN:
	        	location = new int[2];
	            service.rootLayout.getLocationOnScreen(location);
	            service.dragOffsetX = (int)event.getRawX() - location[0];
	            service.dragOffsetY = (int)event.getRawY() - location[1];
	            break;
	        // On ACTION_MOVE, for example, a down at x 300 on a view at 100 gives offset 200, and a
	        // move to 350 puts the window at x 150.
	        case MotionEvent.ACTION_MOVE:
	            WindowManager.LayoutParams params = service.windowLayoutParams;
	            params.x = (int)event.getRawX() - service.dragOffsetX;
	            params.y = (int)event.getRawY() - service.dragOffsetY;
	            service.windowManager.updateViewLayout(service.rootLayout, params);
	            break;
	    }
	    // Returning false lets the click handling still run, which keeps the view receiving move
	    // events.
	    return false;
	}
}
