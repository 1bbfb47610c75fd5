/*
 * Zooms the cropper's picture with two fingers. When a second finger goes down, the distance
 * between the fingers is recorded. Each move scales the activity's shared image matrix around the
 * fingers' midpoint, by the ratio of the new distance to the previous one. A finger going up asks
 * the activity to rescale the image to fill.
 */
package com.ralvalor.anchortooldemo.activity;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

class PinchZoomListener implements View.OnTouchListener
{
    final PictureCropperActivity cropperActivity;
    /**
     * One PointF is reused for every computeMidPoint result, so move events do not allocate.
     */
    private PointF midPoint;
    private float lastSpacing;

    PinchZoomListener(PictureCropperActivity activity)
    {
        super();

        cropperActivity = activity;
        midPoint = new PointF();
    }

    private PointF computeMidPoint(MotionEvent event)
    {
        float x = (event.getX(0) + event.getX(1)) / 2;
        float y = (event.getY(0) + event.getY(1)) / 2;
        midPoint.set(x, y);
        return midPoint;
    }

    private float computeSpacing(MotionEvent event)
    {
        float x = Math.abs(event.getX(0) - event.getX(1));
        float y = Math.abs(event.getY(0) - event.getY(1));
        return (float) Math.sqrt(x * x + y * y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        // Masking strips the pointer index bits; without it, the second finger's POINTER_DOWN and
        // POINTER_UP would not match these cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK)
        {
        case MotionEvent.ACTION_POINTER_DOWN:
            lastSpacing = computeSpacing(event);
            break;

        case MotionEvent.ACTION_MOVE:
            float spacing = computeSpacing(event);
            // The scale is relative to the last move: a spacing of 200 followed by 250 gives 1.25.
            // lastSpacing is then updated, so the steps compound.
            float scale = spacing / lastSpacing;
            PointF pt = computeMidPoint(event);
            cropperActivity.imageMatrix.postScale(scale, scale, pt.x, pt.y);
            cropperActivity.pictureView.setImageMatrix(cropperActivity.imageMatrix);
            lastSpacing = spacing;
            break;

        case MotionEvent.ACTION_POINTER_UP:
            cropperActivity.scaleToFill();
            break;
        }

        return true;
    }
}
