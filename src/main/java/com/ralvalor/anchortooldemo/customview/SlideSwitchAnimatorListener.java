/*
 * When a slide-switch animation ends, records the switch's new open or closed state and notifies
 * its listener, if there is one.
 */
package com.ralvalor.anchortooldemo.customview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideSwitchAnimatorListener extends AnimatorListenerAdapter
{
	final boolean opening;
	final SlideSwitch slideSwitch;

	SlideSwitchAnimatorListener(SlideSwitch slideSwitch, boolean opening)
	{
		this.slideSwitch = slideSwitch;
		this.opening = opening;
	}

	@Override
	public void onAnimationEnd(Animator animator)
	{
    	if (opening)
    	{
    		slideSwitch.isOpen = true;
    		if (slideSwitch.listener != null)
    			slideSwitch.listener.onOpen();
    		// Stores the end position as the thumb's new start position, maxLeft when open and
    		// minLeft when closed, so the next movement begins from where the animation stopped.
    		slideSwitch.thumbLeftBegin = slideSwitch.maxLeft;
    	} else
    	{
    		slideSwitch.isOpen = false;
    		if (slideSwitch.listener != null)
    			slideSwitch.listener.onClose();
    		slideSwitch.thumbLeftBegin = slideSwitch.minLeft;
    	}
	}
}
