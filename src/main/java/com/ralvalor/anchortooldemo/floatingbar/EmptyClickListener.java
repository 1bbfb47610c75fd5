package com.ralvalor.anchortooldemo.floatingbar;

import android.view.View;

/**
 * Having any click listener makes rootLayout clickable, which drag handling relies on.
 */
class EmptyClickListener
	implements android.view.View.OnClickListener
{
	final FloatingChatBarService service;

	EmptyClickListener(FloatingChatBarService floatingchatbarservice)
	{
		service = floatingchatbarservice;
	}

	@Override
	public void onClick(View view)
	{
	}
}
