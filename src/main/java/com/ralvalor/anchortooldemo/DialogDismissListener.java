/*
 * Dialog button that only closes the dialog and leaves the stream and activity state unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener {
    final LiveStreamingActivity activity;

    DialogDismissListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onClick(final DialogInterface dialog, final int which) {
        dialog.dismiss();
    }
}
