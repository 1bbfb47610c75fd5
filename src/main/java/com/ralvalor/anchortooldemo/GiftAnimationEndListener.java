/*
 * When a gift count animation ends, schedules that gift banner to hide two seconds later by
 * posting to the activity's mainHandler. The down count view sends what 2 and the up count view
 * sends what 1; any other view schedules nothing. LiveMessageHandler then clears the matching
 * current gift and fades its layout out.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;
import android.view.View;
import android.view.animation.Animation;

import com.example.anchortooldemo.R;

class GiftAnimationEndListener implements Animation.AnimationListener {
    final LiveStreamingActivity activity;
    final View view;

    GiftAnimationEndListener(final LiveStreamingActivity activity, final View view) {
        this.activity = activity;
        this.view = view;
    }

    public void onAnimationEnd(final Animation animation) {
        if (this.view.getId() == R.id.zqm_roomGiftView_down_count) {
            final Message dm = new Message();
            dm.what = 2;
            activity.mainHandler.sendMessageDelayed(dm, 2000L);
        } else if (this.view.getId() == R.id.zqm_roomGiftView_up_count) {
            final Message m = new Message();
            m.what = 1;
            activity.mainHandler.sendMessageDelayed(m, 2000L);
        }
    }

    public void onAnimationRepeat(final Animation animation) {
    }

    public void onAnimationStart(final Animation animation) {
    }
}
