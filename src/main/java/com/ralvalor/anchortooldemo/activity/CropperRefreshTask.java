/*
 * Runnable that calls PictureCropperActivity.setupCropArea and then scaleToFill, keeping that
 * order.
 */
package com.ralvalor.anchortooldemo.activity;

class CropperRefreshTask implements Runnable {
    final PictureCropperActivity activity;

    CropperRefreshTask(PictureCropperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.setupCropArea();
        activity.scaleToFill();
    }
}
