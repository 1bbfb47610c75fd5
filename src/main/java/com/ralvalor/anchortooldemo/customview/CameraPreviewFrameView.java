/*
 * Hosts a GL surface that turns touches into gestures. Each event goes first to a GestureDetector
 * driven by FocusTapListener, and only when that detector does not report it consumed does it
 * reach a ScaleGestureDetector driven by PinchZoomListener. The listener set through setListener
 * is read by the tap listener.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class CameraPreviewFrameView extends GLSurfaceView
{
  private GestureDetector gestureDetector;
  private ScaleGestureDetector scaleDetector;
  private GestureDetector.SimpleOnGestureListener gestureListener = new FocusTapListener(this);
  private ScaleGestureDetector.SimpleOnScaleGestureListener scaleListener = new PinchZoomListener(this);
  /**
   * Package-private so FocusTapListener can forward taps to it; it stays null until setListener is
   * called, and then taps are only logged.
   */
  CameraGestureListener listener;
  
  
  public CameraPreviewFrameView(Context context)
  {
    super(context);
    initialize(context);
  }

  public CameraPreviewFrameView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    initialize(context);        
  }

  private void initialize(Context context)
  {
	Log.i("CameraPreviewFrameView", "initialize");
    scaleDetector = new ScaleGestureDetector(context, scaleListener);
    gestureDetector = new GestureDetector(context, gestureListener);
  }
  
  @Override 
  public boolean onTouchEvent(MotionEvent event) {
	  boolean retval = gestureDetector.onTouchEvent(event);
    if (!retval) {
      return scaleDetector.onTouchEvent(event);
    }
    return false;
  }
  
  public void setListener(CameraGestureListener l) {
	  listener = l;
  }
  
}
