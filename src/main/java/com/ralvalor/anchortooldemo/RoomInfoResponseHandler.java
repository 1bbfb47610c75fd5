/*
 * Handles the room-info reply. The reply is stored through
 * AnchorToolApplication.updateChatRoomInfo, the chat server reconnects, and then the room URL is
 * shown on the CompleteApply screen.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

//主播个人直播间地址
class RoomInfoResponseHandler extends AsyncHttpResponseHandler {
	final CompleteApply apply;
	
	RoomInfoResponseHandler(CompleteApply apply) {
		super();
		this.apply = apply;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			String jsonString = new String(response, "UTF-8");
			
			JSONObject jsonObject = new JSONObject(jsonString);
			AnchorToolApplication.updateChatRoomInfo(jsonObject); 
			ChatServer.getInstance().reconnectChatRoom();
			
			// runOnUiThread makes the text view change happen on the UI thread. RoomUrlRunnable
			// reaches the activity through this handler's apply field.
			apply.runOnUiThread(new RoomUrlRunnable(this));
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}
}
