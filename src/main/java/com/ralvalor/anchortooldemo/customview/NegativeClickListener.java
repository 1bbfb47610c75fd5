/*
 * Forwards a neutral-side cancel click to the builder's negative listener with code -2
 * (DialogInterface.BUTTON_NEGATIVE). It does not dismiss the dialog itself.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.View;

class NegativeClickListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	NegativeClickListener(CustomDialogBuilder builder, CustomDialog dialog)
	{
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		builder.negativeListener.onClick(dialog, -2);
	}
}
