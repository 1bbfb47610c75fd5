/*
 * On each animation frame, moves the switch's thumb to the animated integer position and redraws
 * the switch.
 */
package com.ralvalor.anchortooldemo.customview;

import android.animation.ValueAnimator;

class SlideSwitchAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final SlideSwitch slideSwitch;

	SlideSwitchAnimatorUpdateListener(SlideSwitch slideSwitch)
	{
		this.slideSwitch = slideSwitch;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator animator)
	{
		slideSwitch.thumbLeft = (Integer)animator.getAnimatedValue();
		// Opacity follows the thumb's position: thumbLeft 50 with maxLeft 100 gives 127.
		slideSwitch.alpha = (int)(255.0F * slideSwitch.thumbLeft / slideSwitch.maxLeft);
		slideSwitch.invalidateView();
	}
}
