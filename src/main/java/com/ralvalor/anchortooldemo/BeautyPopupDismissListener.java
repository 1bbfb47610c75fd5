/*
 * Popup dismiss listener that applies LiveStreamingActivity's beauty parameters when the popup
 * closes.
 */
package com.ralvalor.anchortooldemo;

import android.widget.PopupWindow;

/**
 * LiveStreamingActivity使用：弹出框消失监听器
 *
 */
class BeautyPopupDismissListener implements PopupWindow.OnDismissListener {

    final LiveStreamingActivity activity;

    BeautyPopupDismissListener(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss() {
        // With beautify turned off, closing the popup changes nothing.
        if (activity.beautifyEnabled) {
            // 应用美颜参数
            activity.applyBeautifyParams();
        }
    }
}
