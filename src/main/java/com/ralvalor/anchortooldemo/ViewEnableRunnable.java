/*
 * Sets the shutter button's focusable, clickable and enabled states together to one value, so the
 * button is either fully usable or fully inert.
 */
package com.ralvalor.anchortooldemo;

class ViewEnableRunnable implements Runnable {
    final StreamingBaseActivity activity;
    final boolean enable;

    ViewEnableRunnable(StreamingBaseActivity activity, boolean enable) {
        this.activity = activity;
        this.enable = enable;
    }

    @Override
    public void run() {
        activity.shutterButton.setFocusable(enable);
        activity.shutterButton.setClickable(enable);
        activity.shutterButton.setEnabled(enable);
    }
}
