/*
 * Slide-switch listener that turns the live beauty filter on or off. Each side marks the filter as
 * changed, sets the activity's flag, swaps the switch icon and stores the choice in the
 * application settings.
 */
package com.ralvalor.anchortooldemo;

import com.example.anchortooldemo.R;
import com.ralvalor.anchortooldemo.customview.SlideSwitchListener;

/**
 * LiveStreamingActivity使用：美颜开启/关闭监听器(SlideSwitch)
 *
 */
class BeautyToggleListener implements SlideSwitchListener {

    final LiveStreamingActivity activity;

    BeautyToggleListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpen() {
        activity.beautyFilter.setBeautyChanged(true);
        activity.beautifyEnabled = true;
        activity.beautySwitchImage.setImageResource(R.drawable.ic_beauty);
        // The choice is stored as the string "on"; onClose stores "off".
        AnchorToolApplication.setSwitchBeauty("on");
    }

    @Override
    public void onClose() {
        activity.beautyFilter.setBeautyChanged(true);
        activity.beautifyEnabled = false;
        AnchorToolApplication.setSwitchBeauty("off");
        activity.beautySwitchImage.setImageResource(R.drawable.ic_beauty_closed);
    }
}
