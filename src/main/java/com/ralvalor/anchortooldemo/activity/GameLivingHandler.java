/*
 * Handler for GameLivingActivity that acts only on messages whose what is 0x03e9 and ignores every
 * other value. It passes the message to streamHelper.updateSignal along with the upload-speed
 * layout, icon and text, then writes streamHelper's elapsed time into playTimeText.
 */
package com.ralvalor.anchortooldemo.activity;

import android.os.Handler;
import android.os.Message;

class GameLivingHandler extends Handler {
    final GameLivingActivity activity;

    GameLivingHandler(GameLivingActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x03e9:
                activity.streamHelper.updateSignal(activity.uploadSpeedLayout, activity.uploadSpeedIcon,
                        activity.uploadSpeedText, msg);
                String currentTime = activity.streamHelper.getElapsedTime();
                activity.playTimeText.setText(currentTime);
                break;
        }
    }
}
