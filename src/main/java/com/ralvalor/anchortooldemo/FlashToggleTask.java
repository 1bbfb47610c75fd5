/*
 * Flips the activity's loaded flag, which tracks whether the light is on, and switches the light
 * to match. It then posts the icon change to the UI thread and reports the new state to
 * onFlashToggled.
 */
package com.ralvalor.anchortooldemo;

class FlashToggleTask implements Runnable {
    final FlashToggleClickListener listener;

    FlashToggleTask(final FlashToggleClickListener listener) {
        this.listener = listener;
    }

    public void run() {
        // One toggle at a time, so a quick second tap sees the first one's flag.
        synchronized (FlashToggleTask.class) {
            if (!listener.activity.loaded) {
                listener.activity.loaded = true;
                listener.activity.streamingManager.turnLightOn();
                listener.activity.runOnUiThread(new FlashOffIconUpdater(this));
            } else {
                listener.activity.loaded = false;
                listener.activity.streamingManager.turnLightOff();
                listener.activity.runOnUiThread(new FlashOnIconUpdater(this));
            }
            listener.activity.onFlashToggled(listener.activity.loaded);
        }
    }
}
