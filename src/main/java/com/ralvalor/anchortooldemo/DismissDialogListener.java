/*
 * Dialog button listener for LiveStreamingActivity that only dismisses the dialog; the click never
 * reads the stored activity.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

/**
 * LiveStreamingActivity使用：关闭对话框
 *
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

    final LiveStreamingActivity activity;

    DismissDialogListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
