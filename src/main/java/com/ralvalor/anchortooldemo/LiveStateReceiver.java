/*
 * Reacts to the "live_state_changed" broadcast by stopping the live stream, bringing the app to
 * the front and showing a dialog. The stateType extra selects the message: 1 picks
 * permission_or_failed_audio, 2 picks permission_or_failed_video, and 3 picks
 * permission_or_failed_screenRecoder and also unbinds the floating chat bar. Without the extra,
 * the root permission dialog is shown instead. Broadcasts with any other action, or none, are
 * ignored.
 */
package com.ralvalor.anchortooldemo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;
import com.ralvalor.anchortooldemo.utils.LogUtil;

class LiveStateReceiver extends BroadcastReceiver {
    final StartLiveActivity activity;

    LiveStateReceiver(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // If stateType holds any other value, r stays -1 and is passed to showPopConfirmDialog as
        // it is.
        int r = -1;
        LogUtil.logDebug("StartLiveActivity", "mScreenRecordStateReceiver");

        if (intent.getAction() == null) {
            return;
        }

        if (!"live_state_changed".equals(intent.getAction())) {
            return;
        }

        // The stream is stopped before either dialog is chosen, so it stops for every state type.
        activity.stopLive();
        activity.bringAppToFront();
        if (intent.hasExtra("stateType")) {
            LogUtil.logDebug("StartLiveActivity",
                    "stateType" + intent.getIntExtra("stateType", -1));
            switch (intent.getIntExtra("stateType", -1)) {
                case 1:
                    r = R.string.permission_or_failed_audio;
                    break;
                case 2:
                    r = R.string.permission_or_failed_video;
                    break;
                case 3:
                    FloatingChatBarManager.unbind();
                    r = R.string.permission_or_failed_screenRecoder;
                    break;
                default:
                    break;
            }
            activity.showPopConfirmDialog(r);
        } else {
            activity.showRootPermissionDialog();
        }
    }
}
