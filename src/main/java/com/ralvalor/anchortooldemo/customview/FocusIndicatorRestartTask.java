/*
 * Posts the layout's resetRunnable to run 200 ms later on the view's queue.
 */
package com.ralvalor.anchortooldemo.customview;

class FocusIndicatorRestartTask
	implements Runnable
{
	final FocusIndicatorRotateLayout layout;

	FocusIndicatorRestartTask(FocusIndicatorRotateLayout layout)
	{
		this.layout = layout;
	}

	@Override
	public void run()
	{
		layout.postDelayed(layout.resetRunnable, 200L);
	}
}
