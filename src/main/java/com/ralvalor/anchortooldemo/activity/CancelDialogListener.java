/*
 * Dialog button handler for GameLivingActivity that only dismisses the dialog, leaving the live
 * session as it is.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final GameLivingActivity activity;

    CancelDialogListener(GameLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
