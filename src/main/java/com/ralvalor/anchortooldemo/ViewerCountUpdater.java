/*
 * Relays each viewer-count message to the UI thread through a ViewerCountTextUpdater, because that
 * runnable updates views.
 */
package com.ralvalor.anchortooldemo;

/**
 * 获取观看人数监听
 */
class ViewerCountUpdater implements MessageCallback {
    final LiveStreamingActivity activity;

    ViewerCountUpdater(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void onMessage(final String msg) {
        activity.runOnUiThread(new ViewerCountTextUpdater(this, msg));
    }
}
