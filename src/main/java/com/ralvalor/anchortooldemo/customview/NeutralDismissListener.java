/*
 * Used when no neutral listener was given: a click on the neutral button only dismisses the
 * dialog.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.View;

class NeutralDismissListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	NeutralDismissListener(CustomDialogBuilder builder, CustomDialog dialog)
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
