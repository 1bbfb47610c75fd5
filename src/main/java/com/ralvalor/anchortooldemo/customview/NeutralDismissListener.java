package com.ralvalor.anchortooldemo.customview;

import android.view.View;

/**
 * Used when no neutral listener was set: a click only closes the dialog.
 */
class NeutralDismissListener implements View.OnClickListener
{
	final CustomDialogBuilder builder;
	final CustomDialog dialog;

	NeutralDismissListener(CustomDialogBuilder customDialogBuilder, CustomDialog customdialog)
	{
		builder = customDialogBuilder;
		dialog = customdialog;
	}

	@Override
	public void onClick(View view)
	{
		dialog.dismiss();
	}
}
