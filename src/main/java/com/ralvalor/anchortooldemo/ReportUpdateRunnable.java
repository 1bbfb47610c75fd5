/*
 * Adds one parsed report to the shared static chat adapter and refreshes it; ReportMessageHandler
 * posts this to the UI thread.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

class ReportUpdateRunnable implements Runnable {

    final ReportMessageHandler handler;
    final JSONObject json;

    ReportUpdateRunnable(ReportMessageHandler handler, JSONObject json) {
        this.handler = handler;
        this.json = json;
    }

    @Override
    public void run() {
        LiveStreamingActivity.chatAdapter.addMessageFromJson(json);
        LiveStreamingActivity.chatAdapter.notifyDataSetChanged();
    }
}
