/*
 * Ends the fragment's pull-to-refresh on the UI thread: message 0 completes a load and clears
 * loading, message 1 completes a refresh and clears refreshing, and other message codes do
 * nothing.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

class BeanFragmentHandler extends Handler {
    final BeanFragment fragment;

    BeanFragmentHandler(final BeanFragment fragment) {
        this.fragment = fragment;
    }

    public void handleMessage(final Message msg) {
        switch (msg.what) {
            case 0:
                fragment.refreshList.onRefreshComplete();
                fragment.loading = false;
                break;
            case 1:
                fragment.refreshList.onRefreshComplete();
                fragment.refreshing = false;
                break;
        }
    }
}
