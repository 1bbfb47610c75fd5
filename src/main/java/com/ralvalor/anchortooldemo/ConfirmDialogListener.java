/*
 * Positive button of a confirmation dialog: it opens the activity's avatar image picker, then
 * dismisses the dialog.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    ConfirmDialogListener(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.pickAvatarImage();
        dialog.dismiss();
    }
}
