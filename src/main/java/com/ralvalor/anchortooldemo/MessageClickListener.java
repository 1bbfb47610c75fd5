/*
 * Tapping a sender name first builds the action popup for that row and then shows it at the
 * bottom. The order matters because showActionPopup is what assigns popupWindow.
 */
package com.ralvalor.anchortooldemo;

import android.view.Gravity;
import android.view.View;

class MessageClickListener implements View.OnClickListener {
    final ChatAdapter adapter;
    final int position;

    MessageClickListener(final ChatAdapter adapter, final int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void onClick(final View v) {
        adapter.showActionPopup(position);
        adapter.popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }
}
