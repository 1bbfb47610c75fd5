/*
 * Shows the sender name followed by a colon and a space; for example, fromName "x" gives "x: ".
 */
package com.ralvalor.anchortooldemo.floatingbar;

class NameTextUpdater
    implements Runnable
{
	final FloatingChatBarService service;

	NameTextUpdater(FloatingChatBarService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.nameText.setText((new StringBuilder(String.valueOf(service.fromName))).append(": ").toString());
	}
}
