/*
 * Turns pinch gestures on the camera preview into a running zoom level for the view's
 * CameraGestureListener. The level starts at 1.0.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.ScaleGestureDetector;

class PinchZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    private float zoomLevel;
    final CameraPreviewFrameView view;

    PinchZoomListener(CameraPreviewFrameView cameraframeview)
    {
		view = cameraframeview;
        zoomLevel = 1.0F;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector)
    {
        zoomLevel *= detector.getScaleFactor();
        // Clamped to 0.01–1.0. For example, 1.0 × 1.2 gives 1.0, and 0.5 × 0.9 gives 0.45.
        zoomLevel = Math.max(0.01F, Math.min(zoomLevel, 1.0F));
        // Reports false when no listener is set.
        return view.listener != null && view.listener.onZoom(zoomLevel);
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector)
    {
        return true;
    }
}
