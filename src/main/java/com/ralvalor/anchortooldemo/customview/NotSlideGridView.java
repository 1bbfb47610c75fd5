/*
 * Grid view that measures its height against an effectively unbounded AT_MOST limit, so it takes
 * the full height its rows need.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * 不允许手势滑动的GridView
 *
 */
public class NotSlideGridView extends GridView {

	public NotSlideGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public NotSlideGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotSlideGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A shift of two keeps the size within the bits MeasureSpec leaves free beside the mode.
		// Asking for at most that size lets the grid grow to fit every row instead of stopping at
		// the parent's height.
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				View.MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}

}
