/*
 * Seek bar listener that stores beautyProgress on the activity and reapplies both beauty filter
 * levels.
 */
package com.ralvalor.anchortooldemo;

import android.widget.SeekBar;

/**
 * LiveStreamingActivity使用：磨皮参数拖动条监听器
 *
 */
class SecondSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final LiveStreamingActivity activity;

    SecondSeekBarListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.beautyProgress = progress;
        // Progress 75 becomes 0.75 for this level. The second argument reuses brightnessProgress,
        // so moving this bar keeps the other bar's value.
        activity.beautyFilter.setBeautyLevel((float) progress / 100.0F,(float) activity.brightnessProgress / 100.0F);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
