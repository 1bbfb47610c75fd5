/*
 * When an animation ends, this listener hides its view and shows the next queued gift, so gifts
 * are displayed one after another.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.view.animation.Animation;

class QueueAnimationEndListener implements Animation.AnimationListener {

    final LiveStreamingActivity activity;
    final View view;

    QueueAnimationEndListener(LiveStreamingActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.clearAnimation();
        view.setVisibility(View.GONE);
        // The oldest entry is taken first, so gifts play in the order they were queued; an empty
        // queue ends the chain.
        if (activity.giftQueue.size() > 0) {
            activity.handleGiftQueue(activity.giftQueue.get(0));
            activity.giftQueue.remove(0);
        }
    }
}
