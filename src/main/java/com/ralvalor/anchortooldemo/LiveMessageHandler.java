/*
 * Handles the delayed gift-banner messages posted by GiftAnimationEndListener. Message 1 clears
 * curGift2 and fades out giftUpLayout; message 2 clears curGift1 and fades out giftDownLayout.
 * Other codes only reach the base Handler.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

class LiveMessageHandler extends Handler {
    final LiveStreamingActivity activity;

    LiveMessageHandler(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(final Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.curGift2 = null;
                activity.fadeOutSlide(activity.giftUpLayout);
                break;
            case 2:
                activity.curGift1 = null;
                activity.fadeOutSlide(activity.giftDownLayout);
                break;
        }
    }
}
