/*
 * Clears the focus indicator's background drawable and resets the layout's focusState to 0.
 */
package com.ralvalor.anchortooldemo.customview;

class FocusIndicatorResetTask
	implements Runnable
{
	final FocusIndicatorRotateLayout layout;

	FocusIndicatorResetTask(FocusIndicatorRotateLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void run()
	{
		layout.indicatorView.setBackgroundDrawable(null);
		layout.focusState = 0;
	}
}
