/*
 * Passes touches that the gesture detector accepts on to cameraPreview. Each event is first moved
 * to raw screen coordinates, so the preview sees screen positions rather than positions relative
 * to the touched view. Rejected events return false.
 */
package com.ralvalor.anchortooldemo;

import android.view.MotionEvent;
import android.view.View;

class TouchForwardListener implements View.OnTouchListener {
    final LiveStreamingActivity activity;

    TouchForwardListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public boolean onTouch(final View view, final MotionEvent event) {
        boolean result = false;
        if (activity.gestureDetector.onTouchEvent(event)) {
            event.setLocation(event.getRawX(), event.getRawY());
            result = activity.cameraPreview.onTouchEvent(event);
        }
        return result;
    }
}
