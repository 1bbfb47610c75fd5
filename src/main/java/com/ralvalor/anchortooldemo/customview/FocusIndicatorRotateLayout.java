/*
 * The fields are package-visible so that FocusIndicatorResetTask, which gets this layout when
 * resetRunnable is built, can reach indicatorView and focusState.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The tap-to-focus indicator: indicatorView's background shows the focus state; resetRunnable
 * clears it and sets the state back to idle (0).
 */
public class FocusIndicatorRotateLayout extends RotateLayout {
    View indicatorView;
    int focusState;
    final Runnable resetRunnable = new FocusIndicatorResetTask(this);

    public FocusIndicatorRotateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
