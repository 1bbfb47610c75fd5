/*
 * Seek bar listener that stores the brightness progress on the activity and reapplies both beauty
 * filter levels as fractions.
 */
package com.ralvalor.anchortooldemo;

import android.widget.SeekBar;

/**
 * LiveStreamingActivity使用：美白参数拖动条监听器
 *
 */
class FirstSeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final LiveStreamingActivity activity;

    FirstSeekBarListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        activity.brightnessProgress = progress;
        // Progress is divided by 100, so 40 becomes 0.4. The other level comes from
        // beautyProgress, which SecondSeekBarListener keeps current.
        activity.beautyFilter.setBeautyLevel((float) activity.beautyProgress / 100.0F,(float) progress / 100.0F);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
