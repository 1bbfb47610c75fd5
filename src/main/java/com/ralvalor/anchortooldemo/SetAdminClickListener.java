/*
 * Popup action that clears isBlockMode, so sendBlockRequest sends the set-admin command for the
 * message at position. It then dismisses and clears the adapter's popup if it is showing.
 * blockType is left unchanged.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class SetAdminClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final int position;

    SetAdminClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(final View v) {
        adapter.isBlockMode = false;
        adapter.sendBlockRequest(position);
        if (adapter.popupWindow == null || !adapter.popupWindow.isShowing()) {
            return;
        }
        adapter.popupWindow.dismiss();
        adapter.popupWindow = null;
    }
}
