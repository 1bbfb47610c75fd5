/*
 * Dialog button listener that sends LoginActivity to anchor registration through goRegisterAnchor,
 * whichever button was pressed.
 */
package com.ralvalor.anchortooldemo;

import android.content.DialogInterface;

/**
 * LoginActivity使用：对话框按钮点击事件
 *
 */
class RetryDialogListener implements DialogInterface.OnClickListener {

    final LoginActivity activity;

    RetryDialogListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        activity.goRegisterAnchor();
    }
}
