/*
 * Shows the service's current content string; it reads the field when run, not when posted.
 */
package com.ralvalor.anchortooldemo.floatingbar;

class ContentTextUpdater
    implements Runnable
{
	final FloatingChatBarService service;

	ContentTextUpdater(FloatingChatBarService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.contentText.setText(service.content);
	}
}
