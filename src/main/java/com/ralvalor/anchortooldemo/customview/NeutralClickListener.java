/*
 * Forwards a neutral-button click to the builder's neutral listener with code -3
 * (DialogInterface.BUTTON_NEUTRAL). It does not dismiss the dialog itself.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.View;

class NeutralClickListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	NeutralClickListener(CustomDialogBuilder builder, CustomDialog dialog)
	{
		this.builder = builder;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view)
	{
		builder.neutralListener.onClick(dialog, -3);
	}
}
