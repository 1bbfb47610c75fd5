/*
 * Popup action that sends a block request with blockType 2 for the message at position, then
 * dismisses the adapter's popup and clears it if it is showing.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class BlockForeverClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final int position;

    BlockForeverClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(final View v) {
        // isBlockMode and blockType must be set before sendBlockRequest, because it reads them to
        // build the blockuser command.
        adapter.isBlockMode = true;
        adapter.blockType = 2;
        adapter.sendBlockRequest(position);
        if (adapter.popupWindow == null || !adapter.popupWindow.isShowing()) {
            return;
        }
        adapter.popupWindow.dismiss();
        adapter.popupWindow = null;
    }
}
