/*
 * Runs on the UI thread after FlashToggleTask turns the light on, and sets the flash button image
 * to ic_flash_close.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;

class FlashOffIconUpdater implements Runnable {
    final FlashToggleTask task;

    FlashOffIconUpdater(final FlashToggleTask task) {
        this.task = task;
    }

    public void run() {
        this.task.listener.activity.flashSwitchImage.setImageResource(R.drawable.ic_flash_close);
    }
}
