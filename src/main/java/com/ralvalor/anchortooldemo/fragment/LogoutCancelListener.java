/*
 * Closes the logout confirmation dialog and does nothing else; SideBarFragment.confirmLogout wires
 * it up as the negative button.
 */
package com.ralvalor.anchortooldemo.fragment;

import android.content.DialogInterface;

class LogoutCancelListener implements DialogInterface.OnClickListener {

    final SideBarFragment fragment;

    LogoutCancelListener(SideBarFragment sideBarFragment) {
        this.fragment = sideBarFragment;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
