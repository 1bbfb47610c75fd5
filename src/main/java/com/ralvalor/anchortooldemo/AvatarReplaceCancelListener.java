/*
 * Dialog button listener that only dismisses the dialog; the stored activity is never used by
 * onClick.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class AvatarReplaceCancelListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    AvatarReplaceCancelListener(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing leaves the current avatar unchanged.
        dialog.dismiss();
    }
}
