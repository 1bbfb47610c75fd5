package com.ralvalor.anchortooldemo.customview;

import android.view.View;

/**
 * Calls the builder's positive listener and does not dismiss the dialog itself.
 */
class PositiveClickListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	PositiveClickListener(CustomDialogBuilder builder, CustomDialog dialog)
	{
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		// -1 is DialogInterface.BUTTON_POSITIVE. The listener is read from the builder at click
		// time.
		builder.positiveListener.onClick(dialog, -1);
	}
}
