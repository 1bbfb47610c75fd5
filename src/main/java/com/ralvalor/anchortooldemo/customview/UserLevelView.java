/*
 * RelativeLayout subclass with no added behavior, which can be constructed only from code with a
 * Context.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Context;
import android.widget.RelativeLayout;

public class UserLevelView extends RelativeLayout{

	public UserLevelView(Context context) {
		super(context);
	}

}
