/*
 * Click listener with an empty body. The service sets it on the floating bar's root layout.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import android.view.View;

class EmptyClickListener
	implements View.OnClickListener
{
	final FloatingChatBarService service;

	EmptyClickListener(FloatingChatBarService service)
	{
		this.service = service;
	}

	@Override
	public void onClick(View view)
	{
	}
}
