/*
 * The switch draws from two values: thumbLeft, the thumb's left edge, and alpha, the strength of
 * the on colour. setState and onSizeChanged set them at once, a drag sets them from the finger,
 * and slideTo animates thumbLeft through the two animator listeners, which reach the
 * package-visible fields. The thumb is a circle as tall as the view.
 */
package com.ralvalor.anchortooldemo.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * An on/off switch: a track and a thumb. A tap toggles it; a drag moves the thumb and on release
 * it slides to the nearer end. The listener hears the new state when the slide ends.
 */
public class SlideSwitch extends View {
    private static final int ON_COLOR = Color.rgb(255, 136, 0);

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    boolean isOpen;
    SlideSwitchListener listener;
    /**
     * The thumb's rest position; drag offsets measured from downX are added to it.
     */
    int thumbLeftBegin;
    int thumbLeft;
    int minLeft;
    int maxLeft;
    /** How strongly the track shows the on colour, 0..255. */
    int alpha;
    private float downX;
    private boolean dragged;

    public SlideSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSlideListener(SlideSwitchListener listener) {
        this.listener = listener;
    }

    /** Sets the state at once, without telling the listener. */
    public void setState(boolean open) {
        isOpen = open;
        thumbLeft = open ? maxLeft : minLeft;
        thumbLeftBegin = thumbLeft;
        alpha = open ? 255 : 0;
        invalidateView();
    }

    void invalidateView() {
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        minLeft = 0;
        // Width 100 and height 40 give maxLeft 60; a view taller than it is wide gets 0, and the
        // thumb cannot move.
        maxLeft = Math.max(0, w - h);
        // Re-placing the thumb for the new size keeps it at the end that matches isOpen.
        setState(isOpen);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int height = getHeight();
        float radius = height / 2f;
        paint.setColor(Color.LTGRAY);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), height), radius, radius, paint);
        paint.setColor(ON_COLOR);
        // setAlpha must follow setColor, because setColor replaces the alpha with the colour's
        // own; the orange layer fades in over the grey track.
        paint.setAlpha(alpha);
        canvas.drawRoundRect(new RectF(0, 0, getWidth(), height), radius, radius, paint);
        paint.setColor(Color.WHITE);
        // radius - 2 leaves a 2 px ring of track around the white thumb.
        canvas.drawCircle(thumbLeft + radius, radius, radius - 2, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                dragged = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int moved = (int) (event.getX() - downX);
                // A move of more than 3 px either way marks the gesture as a drag, and it stays
                // one until the next ACTION_DOWN.
                dragged |= Math.abs(moved) > 3;
                thumbLeft = Math.max(minLeft, Math.min(maxLeft, thumbLeftBegin + moved));
                // With maxLeft 60 and thumbLeft 30, alpha is 127; the zero check avoids dividing
                // when the track has no room.
                alpha = maxLeft == 0 ? 0 : 255 * thumbLeft / maxLeft;
                invalidateView();
                return true;
            case MotionEvent.ACTION_UP:
                // After a drag, the switch opens only past the midpoint (with maxLeft 60,
                // thumbLeft must exceed 30); a plain tap flips isOpen.
                boolean open = dragged ? thumbLeft > (minLeft + maxLeft) / 2 : !isOpen;
                slideTo(open);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void slideTo(boolean open) {
        // Starting from the current thumbLeft means a released drag only covers the remaining
        // distance in its 150 ms.
        ValueAnimator animator = ValueAnimator.ofInt(thumbLeft, open ? maxLeft : minLeft);
        animator.setDuration(150);
        animator.addUpdateListener(new SlideSwitchAnimatorUpdateListener(this));
        animator.addListener(new SlideSwitchAnimatorListener(this, open));
        animator.start();
    }
}
