/*
 * Tab label that inflates text_tab_view into itself and sets the text of its single TextView. All
 * constructors lead to the attribute-set constructor.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;

public class TextTabView extends LinearLayout {
	
	private TextView tabText;

	public TextTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.text_tab_view, this, true);
		tabText = (TextView)findViewById(R.id.zq_text_tab);
	}

	public TextTabView(Context context, String text) {
		// The cast is needed because a bare null would match both this constructor and the one
		// that takes a String.
		this(context, (AttributeSet)null);
		setTabText(text);
	}

	public TextTabView(Context context) {
		this(context, (AttributeSet)null);
	}

	public void setTabText(CharSequence charSequence) {
		tabText.setText(charSequence);
	}

}
