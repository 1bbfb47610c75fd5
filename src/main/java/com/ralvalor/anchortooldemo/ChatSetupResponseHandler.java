/*
 * Handles the reply to a chat-room setup request: on success it refreshes the anchor info,
 * connects the socket if none exists and clears the failure count; on failure it retries up to
 * four times, three seconds apart, then shows a network error toast.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.notifier.AppStateNotifier;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class ChatSetupResponseHandler extends AsyncHttpResponseHandler {
	final ChatServer server;
	final boolean showOnSuccess;
	ChatSetupResponseHandler(ChatServer s,boolean show) {
		this.server = s;
		this.showOnSuccess = show;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		LogUtil.logDebug("ChatServer","setupChatRoom success!");
		try {
    		String rst = new String(responseBody,"UTF-8");
			LogUtil.logDebug("ChatServer", "setupChatRoom result:"+rst);
			JSONObject res = new JSONObject(rst);
			// code is not used further, but getInt throws when it is missing and so sends the
			// reply to onFailure.
			int code = res.getInt("code");
			AnchorToolApplication.getAnchorInfo().updateLoginAnchorInfo(res);
			if (ChatServer.getSocket() == null) server.connectToServer();
			// readOffset serves here as the consecutive-failure counter.
			server.readOffset = 0;
			if(showOnSuccess){
				AppStateNotifier.getInstance().notifyStopLive();	
			} 
		} catch (Exception e) {
			e.printStackTrace();
			onFailure(statusCode, headers, responseBody, e);
		}
	}
		
	@Override
	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		server.readOffset = server.readOffset + 1;
		LogUtil.logDebug("ChatServer","setupChatRoom failure count"+server.readOffset);
		// Counts 1 to 4 schedule a retry; the fifth failure in a row shows the toast and stops.
		if (server.readOffset < 5) {
			// This clears every pending task on the shared handler, including a pending
			// ChatReconnectTask, so only one setup retry is queued.
			server.handler.removeCallbacksAndMessages(null);
			server.handler.postDelayed(new ChatSetupRetryTask(this), 3000);
		} else {
			Toast.makeText(AnchorToolApplication.appContext, "网络异常！",Toast.LENGTH_SHORT).show();
		}
	}
}
