/*
 * Negative button of the update dialog built in SuperActivity.showUpdateDialog; it only dismisses
 * the dialog, so no update service is started.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.DialogInterface;

class DismissUpdateDialogListener implements DialogInterface.OnClickListener {
    final SuperActivity activity;

    DismissUpdateDialogListener(SuperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
