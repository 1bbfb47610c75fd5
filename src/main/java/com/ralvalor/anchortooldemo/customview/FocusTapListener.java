/*
 * Logs each single tap-up from the preview's GestureDetector and forwards it to the view's
 * CameraGestureListener when one is set. Returning false lets CameraPreviewFrameView pass the same
 * event on to its scale detector.
 */
package com.ralvalor.anchortooldemo.customview;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.ralvalor.anchortooldemo.utils.LogUtil;

class FocusTapListener extends GestureDetector.SimpleOnGestureListener {
  @Override
  public boolean onSingleTapUp(MotionEvent e) {
    LogUtil.logDebug("CameraPreviewFrameView", "FocusTest onSingleTapUp");
    if (view.listener != null) view.listener.onTouch(e);
    return false;
  }
  
  final CameraPreviewFrameView view;
  
  FocusTapListener(CameraPreviewFrameView view) {
	  this.view = view;
  }
}
