/*
 * Passes one chat message to the activity's handleGiftQueue on whichever thread runs this task.
 */
package com.ralvalor.anchortooldemo;

class ShowMessageRunnable implements Runnable {

    final LiveStreamingActivity activity;
    final ChatMessage message;

    ShowMessageRunnable(LiveStreamingActivity activity, ChatMessage msg) {
        this.activity = activity;
        this.message = msg;
    }

    @Override
    public void run() {
        activity.handleGiftQueue(message);
    }
}
