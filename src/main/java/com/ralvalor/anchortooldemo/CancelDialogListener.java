/*
 * Dialog button listener for LoginActivity that cancels the dialog; cancel, unlike dismiss, also
 * runs any cancel listener set on it.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

/**
 * LoginActivity使用：取消按钮点击事件
 *
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    CancelDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
