/*
 * Pans the cropper's picture with one finger. Each move shifts the activity's shared image matrix
 * by how far the finger travelled since the last event, then reapplies the matrix to the view.
 * Lifting the finger asks the activity to clamp the image.
 */
package com.ralvalor.anchortooldemo.activity;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener
{
    final PictureCropperActivity cropperActivity;

    DragTouchListener(PictureCropperActivity activity)
    {
        super();
        cropperActivity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event)
    {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getAction())
        {
        case MotionEvent.ACTION_DOWN:
            // The pivot keeps the previous touch point, so each MOVE translates only by the new
            // step. For example, a down at (100,200) followed by a move to (110,195) gives
            // postTranslate(10,-5).
            cropperActivity.pivot.set(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            int dx = x - cropperActivity.pivot.x;
            int dy = y - cropperActivity.pivot.y;
            cropperActivity.imageMatrix.postTranslate(dx, dy);
            cropperActivity.pictureView.setImageMatrix(cropperActivity.imageMatrix);
            cropperActivity.pivot.set(x, y);
            break;

        case MotionEvent.ACTION_UP:
            cropperActivity.clampImage();
            break;
        }

        // Returning true for ACTION_DOWN is what keeps the view delivering the MOVE and UP events
        // of the gesture.
        return true;
    }
}
