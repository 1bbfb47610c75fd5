/*
 * Shows viewerCount followed by the 人 suffix; for example, "12" becomes "12人".
 */
package com.ralvalor.anchortooldemo.floatingbar;

class ViewerCountUpdater
    implements Runnable
{
	final FloatingChatBarService service;

	ViewerCountUpdater(FloatingChatBarService service)
	{
		this.service = service;
	}

	@Override
	public void run()
	{
		service.viewerCountText.setText((new StringBuilder(String.valueOf(service.viewerCount))).append("人").toString());
	}
}
