/*
 * Shows its first child turned by 0, 90, 180 or 270 degrees. onFinishInflate takes that child and
 * puts its pivot at the top-left corner. onMeasure swaps the measure specs for 90 and 270, reports
 * the turned size as its own, and then translates and rotates the child. onLayout lays the child
 * out in its unturned frame. setOrientation stores the degrees modulo 360 and requests a new
 * layout.
 */
package com.ralvalor.anchortooldemo.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class RotateLayout extends ViewGroup {

	private int orientation;
	protected View child;

	public RotateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundResource(android.R.color.transparent);
	}

	@Override
	@TargetApi(11)
	protected void onFinishInflate() {
		super.onFinishInflate();
		child = getChildAt(0);
		// With the pivot at the top-left corner, the translations set in onMeasure are exactly the
		// turned width or height.
		child.setPivotX(0);
		child.setPivotY(0);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
        switch (orientation) {
            case 0:
            case 180:
                child.layout(0, 0, width, height);
                break;
            case 90:
            case 270:
                child.layout(0, 0, height, width);
                break;
            default:
                break;
        }
    }

    @Override
    @TargetApi(11)
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;

        switch (orientation) {
            case 0:
            case 180:
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                contentWidth = child.getMeasuredWidth();
                contentHeight = child.getMeasuredHeight();
                break;
            case 90:
            case 270:
                measureChild(child, heightMeasureSpec, widthMeasureSpec);
                contentWidth = child.getMeasuredHeight();
                contentHeight = child.getMeasuredWidth();
                break;
            default:
                break;
        }
        setMeasuredDimension(contentWidth, contentHeight);
        switch (orientation) {
            case 0:
                child.setTranslationX(0);
                child.setTranslationY(0);
                break;
            case 90:
                child.setTranslationX(0);
                // Example: the child measures 200 wide and 100 tall, so this view is 100 by 200.
                // Rotating by -90 about the top-left corner puts the child at y from -200 to 0,
                // and a translation of 200 brings it back to 0 to 200.
                child.setTranslationY(contentHeight);
                break;
            case 180:
                child.setTranslationX(contentWidth);
                child.setTranslationY(contentHeight);
                break;
            case 270:
                child.setTranslationX(contentWidth);
                child.setTranslationY(0);
                break;
            default:
                break;
        }
        // Negative angle: a setting of 90 turns the child 90 degrees counterclockwise.
        child.setRotation(-orientation);
    }

	public void setOrientation(int degrees, boolean animate) {
		// Java's % keeps the sign, so -90 stays -90. Such a value, or any angle that is not a
		// multiple of 90, matches no case: the measured size is 0 by 0 and the child gets no
		// layout call.
		final int remainder = degrees % 360;
		if (orientation != remainder) {
			orientation = remainder;
			requestLayout();
		}
	}

	@Override
	public boolean shouldDelayChildPressedState() {
		// Returns false so children show their pressed state at once instead of waiting for a
		// possible scroll.
		return false;
	}
}
