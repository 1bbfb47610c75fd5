/*
 * Dialog confirm handler that stops the live session through GameLivingActivity.stopLiving and
 * then dismisses the dialog; CancelDialogListener is the counterpart that only dismisses.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

class ConfirmLiveDialogListener implements DialogInterface.OnClickListener {
    final GameLivingActivity activity;

    ConfirmLiveDialogListener(GameLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.stopLiving();
        dialog.dismiss();
    }
}
