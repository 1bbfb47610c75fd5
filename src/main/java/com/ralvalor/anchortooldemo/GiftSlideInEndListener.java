/*
 * Listens for a gift view's slide-in to end. It then clears the animation from the view and picks
 * the counter to scale in by the view's id: giftDownCount for the lower gift view, giftUpCount for
 * the upper one. A view with any other id only has its animation cleared.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;
import android.view.animation.Animation;

import com.example.anchortooldemo.R;

class GiftSlideInEndListener implements Animation.AnimationListener {

    final LiveStreamingActivity activity;
    final View view;

    GiftSlideInEndListener(LiveStreamingActivity activity, View view) {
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
        // 动画结束之后清除动画内容

        view.clearAnimation();
        animation.cancel();

        if (view.getId() == R.id.zqm_roomGiftView_down) {
            activity.scaleInView(activity.giftDownCount);

        } else if (view.getId() == R.id.zqm_roomGiftView_up) {
            activity.scaleInView(activity.giftUpCount);

        }
    }
}
