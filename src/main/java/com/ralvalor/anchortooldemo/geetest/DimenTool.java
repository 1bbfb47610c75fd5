/*
 * Both methods read the current display metrics from the context's resources and return raw pixel
 * counts, not dp.
 */
package com.ralvalor.anchortooldemo.geetest;

import android.content.Context;

/**
 * The screen's size in pixels, which GtDialog sizes its page by.
 */
class DimenTool {
    static int getHeightPx(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    static int getWidthPx(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
