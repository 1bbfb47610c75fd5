/*
 * Closes the message dialog that ShareFragment.showMessage opens, such as the notice that a share
 * client is not installed.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.DialogInterface;

class ShareDismissListener implements DialogInterface.OnClickListener {

    final ShareFragment fragment;

    ShareDismissListener(ShareFragment shareFragment) {
        this.fragment = shareFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

}
