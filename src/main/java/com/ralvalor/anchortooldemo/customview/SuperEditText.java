/*
 * Edit field with a clear icon at its right edge that is visible only while the field has focus.
 * onMeasure places the icon's bounds. onDraw paints the icon when it is shown. onTouchEvent treats
 * a touch near the icon as a clear tap: the press is consumed, and the release empties the text
 * and plays a click. All other touches go to the normal EditText handling.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;
import android.widget.EditText;

import com.example.anchortooldemo.R;

public class SuperEditText extends EditText {
	private Drawable clearIcon;
	private boolean showClear;
	private int marginRight;

	public SuperEditText(Context context) {
		super(context);
		initResources(context);

	}

	public SuperEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources(context);
	}

	public SuperEditText(Context context, AttributeSet attrs, int defStyle) {

		super(context, attrs, defStyle);
		initResources(context);
	}
	
	private void showClearButton(){
		showClear=true;
		invalidate();
	}

	private void initResources(Context ctx) {
		// 获得删除按键
		clearIcon = ctx.getResources().getDrawable(R.drawable.zq_clear_button);
 		showClear = false;
		marginRight = ctx.getResources().getDimensionPixelOffset(R.dimen.common_margin_right);
	}

	private boolean isClearTouched(MotionEvent event) {
	  int touchX = (int)event.getX();
		int touchY = (int)event.getY();
		// copyBounds returns a new Rect, so inset enlarges only the hit area. Example: bounds
		// 348..380 by 14..46 grow by one icon size on each side to 316..412 by -18..78.
		Rect ruler = clearIcon.copyBounds();
		ruler.inset(- ruler.width(), - ruler.height());
		return ruler.contains(touchX, touchY);
	}

	private void hideClearButton(){
		showClear=false;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showClear) {
			// The canvas is scrolled with the text; the icon stays where isClearTouched looks.
			canvas.translate(getScrollX(), getScrollY());
			clearIcon.draw(canvas);
			canvas.translate(-getScrollX(), -getScrollY());
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			// Focus alone controls the icon; empty text still shows it.
			showClearButton();
		} else {
			hideClearButton();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
	  super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = clearIcon.getIntrinsicWidth();
		int h = clearIcon.getIntrinsicHeight();
		int right = getMeasuredWidth() - marginRight;
		// Example: width 400, margin 20, icon 32 by 32, height 60 give bounds left 348, top 14,
		// right 380, bottom 46.
		int top = (getMeasuredHeight() - h) /2;
		clearIcon.setBounds(right - w, top, right,
				top + h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Consuming the press keeps the field from moving the cursor or opening a selection
			// under the icon.
			if (showClear && isClearTouched(event)) {
				res = true;
				return res;
			}
			break;
		case MotionEvent.ACTION_UP:
			// The hit test on release does not depend on the press, so a drag that ends in the
			// enlarged area also clears the text.
			if (showClear && isClearTouched(event)) {
				this.setText("");
				playSoundEffect(SoundEffectConstants.CLICK);
				res = true;
				return res;
			}
			break;
		}
		res = super.onTouchEvent(event);
		return res;
	}
}
