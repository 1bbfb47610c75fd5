/*
 * Runs on the chat list's UI thread. It sends the message JSON to RoomEventNotifier as a barrage,
 * then appends it to the adapter.
 */
package com.ralvalor.anchortooldemo.floatingbar;

import com.ralvalor.anchortooldemo.notifier.RoomEventNotifier;

import org.json.JSONObject;

class ChatMessageUpdater
    implements Runnable
{
	final JSONObject message;
	final FloatingChatBarService service;

	ChatMessageUpdater(FloatingChatBarService service, JSONObject message)
	{
		this.service = service;
		this.message = message;
	}

	@Override
	public void run()
	{
		RoomEventNotifier.getInstance().sendBarrage(message.toString());
		service.chatAdapter.addMessageFromJson(message);
		// Without this notification, the ListView would not redraw with the new row.
		service.chatAdapter.notifyDataSetChanged();
	}
}
