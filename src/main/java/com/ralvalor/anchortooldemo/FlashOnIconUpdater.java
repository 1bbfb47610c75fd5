/*
 * Runs on the UI thread after FlashToggleTask turns the light off, and sets the flash button image
 * to ic_flash_opened.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;

class FlashOnIconUpdater implements Runnable {
    final FlashToggleTask task;

    FlashOnIconUpdater(final FlashToggleTask task) {
        this.task = task;
    }

    public void run() {
        this.task.listener.activity.flashSwitchImage.setImageResource(R.drawable.ic_flash_opened);
    }
}
