package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * When scrolling is off, every touch is swallowed so the pager cannot page; setScrollable switches
 * this at runtime.
 */
public class BanSlideViewPager extends ViewPager {	
	private boolean scrollable = true;

	public BanSlideViewPager(Context context) {
		super(context);
	}	

	public BanSlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (scrollable == false) {			
			return true; // 截获Touch事件，使不传递 (该ViewPager和ChildView不动)
		} else {
			return super.onTouchEvent(event);
		}	
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Not intercepting when scrolling is off, so a drag that starts on a child never pages.
		return scrollable && super.onInterceptTouchEvent(event);
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}
}
