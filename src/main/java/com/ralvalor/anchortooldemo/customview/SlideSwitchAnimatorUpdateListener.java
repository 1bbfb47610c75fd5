package com.ralvalor.anchortooldemo.customview;

import android.animation.ValueAnimator;

class SlideSwitchAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener
{
	final SlideSwitch slideSwitch;

	SlideSwitchAnimatorUpdateListener(SlideSwitch slideswitch)
	{
		slideSwitch = slideswitch;
	}

	@Override
	public void onAnimationUpdate(ValueAnimator valueanimator)
	{
		slideSwitch.thumbLeft = ((Integer)valueanimator.getAnimatedValue()).intValue();
		// The float literal keeps the division from truncating. For example, thumbLeft 50 and
		// maxLeft 100 give alpha 127.
		slideSwitch.alpha = (int)(255.0F * slideSwitch.thumbLeft / slideSwitch.maxLeft);
		// Redraws the switch on every animation frame.
		slideSwitch.invalidateView();
	}
}
