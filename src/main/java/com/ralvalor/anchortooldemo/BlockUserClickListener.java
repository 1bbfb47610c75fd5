/*
 * Popup action that sends a block request with blockType 0 for the message at position, then
 * dismisses the adapter's popup and clears the field if the popup is showing.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class BlockUserClickListener implements View.OnClickListener {
    final int position;
    final ChatAdapter adapter;

    BlockUserClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(final View v) {
        adapter.isBlockMode = true;
        adapter.blockType = 0;
        adapter.sendBlockRequest(position);
        if (adapter.popupWindow == null || !adapter.popupWindow.isShowing()) {
            return;
        }
        adapter.popupWindow.dismiss();
        adapter.popupWindow = null;
    }
}
