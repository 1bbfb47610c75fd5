/*
 * Shows the fireworks pager and then adds the given JSON message to the fireworks adapter, on
 * whatever thread runs this task.
 */
package com.ralvalor.anchortooldemo;

import org.json.JSONObject;

class JsonMessageRunnable implements Runnable {

    final LiveStreamingActivity activity;
    final JSONObject json;

    JsonMessageRunnable(LiveStreamingActivity activity, JSONObject msg) {
        this.activity = activity;
        this.json = msg;
    }

    public void run() {
        activity.showFireworksPager();
        activity.fireworksAdapter.addFireworks(json);
    }
}
