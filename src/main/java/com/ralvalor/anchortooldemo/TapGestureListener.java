/*
 * Gesture callbacks for the activity's gestureDetector that claim only single tap-ups; every other
 * callback returns false or does nothing. TouchForwardListener passes an event on to the camera
 * preview only when the detector reports it handled, so mainly taps reach the preview.
 */
package com.ralvalor.anchortooldemo;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapGestureListener implements GestureDetector.OnGestureListener {
    final LiveStreamingActivity activity;

    TapGestureListener(final LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public boolean onDown(final MotionEvent e) {
        return false;
    }

    public void onLongPress(final MotionEvent e) {
    }

    public boolean onScroll(final MotionEvent e0, final MotionEvent e1, final float distX, final float distY) {
        return false;
    }

    public void onShowPress(final MotionEvent e) {
    }

    public boolean onSingleTapUp(final MotionEvent e) {
        return true;
    }

    public boolean onFling(final MotionEvent e0, final MotionEvent e1, final float velX, final float velY) {
        return false;
    }
}
