package com.ralvalor.anchortooldemo.customview;

import android.view.View;

/**
 * Used when no positive listener was set: a click only closes the dialog.
 */
class PositiveDismissListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	PositiveDismissListener(CustomDialogBuilder builder, CustomDialog dialog)
	{
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
