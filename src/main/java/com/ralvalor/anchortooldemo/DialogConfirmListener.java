/*
 * Dialog button that closes the dialog and then stops the live stream through the activity's
 * stopLive.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class DialogConfirmListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;

    DialogConfirmListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
        activity.stopLive();
    }
}
