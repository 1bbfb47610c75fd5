/*
 * Receives camera preview gestures: a zoom level and raw touch events.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.MotionEvent;

public interface CameraGestureListener
{

    public abstract boolean onZoom(float f);

    public abstract boolean onTouch(MotionEvent event);
}
