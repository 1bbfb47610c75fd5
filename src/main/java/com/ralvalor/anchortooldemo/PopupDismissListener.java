/*
 * Cancel action of the chat popup: dismisses popupWindow if it is showing and clears the field, so
 * the next name tap builds a new popup.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class PopupDismissListener implements View.OnClickListener {
    final ChatAdapter adapter;

    PopupDismissListener(final ChatAdapter adapter) {
        this.adapter = adapter;
    }

    public void onClick(final View v) {
        if (adapter.popupWindow == null || !adapter.popupWindow.isShowing()) {
            return;
        }
        adapter.popupWindow.dismiss();
        adapter.popupWindow = null;
    }
}
