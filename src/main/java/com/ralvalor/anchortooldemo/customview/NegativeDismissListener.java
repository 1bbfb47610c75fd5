/*
 * Used when no negative listener was given: a click on the cancel button only dismisses the
 * dialog.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.View;

class NegativeDismissListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	NegativeDismissListener(CustomDialogBuilder builder, CustomDialog dialog)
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
