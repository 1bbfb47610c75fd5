/*
 * Dialog button handler that only dismisses the dialog and leaves the start-live activity as it
 * was; onClick never uses the activity it keeps.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class ExitCancelListener implements DialogInterface.OnClickListener {
    final StartLiveActivity activity;

    ExitCancelListener(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
