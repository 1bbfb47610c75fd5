/*
 * Draws text with an outline. A hidden second TextView, built from the same attributes, draws the
 * text as a yellow stroke 4 pixels wide, and this view then draws its normal fill on top. The copy
 * is kept in step by hand: text is copied in onMeasure, and measure specs, layout bounds and
 * layout params are passed to it.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class StrokeTextView extends TextView {
	private TextView strokeView = null;

	public StrokeTextView(Context context) {
		super(context);
		strokeView = new TextView(context);
		initStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		strokeView = new TextView(context, attrs);
		initStroke();
	}

	public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		strokeView = new TextView(context, attrs, defStyle);
		initStroke();
	}

	public void initStroke() {
		TextPaint paint = strokeView.getPaint();
		paint.setStrokeWidth(4);
		paint.setStyle(Paint.Style.STROKE);
		strokeView.setTextColor(getResources().getColor(R.color.base_yellow));
		// Gravity is copied only here, so a later setGravity call reaches the fill text but not
		// the outline.
		strokeView.setGravity(getGravity());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The outline is drawn first so that the fill covers its inner half.
		strokeView.draw(canvas);
		super.onDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		strokeView.layout(left, top, right, bottom);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		CharSequence characterSequence = strokeView.getText();
		// The text is copied only during measurement, and only when it differs, so the outline
		// shows the new text after the next measure pass.
		if (characterSequence == null || !characterSequence.equals(getText())) {
			strokeView.setText(getText());
			postInvalidate();
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		strokeView.measure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public void setLayoutParams(ViewGroup.LayoutParams params) {
		super.setLayoutParams(params);
		strokeView.setLayoutParams(params);
	}
}
