/*
 * Runs when the chat socket closes: it tears down the shared socket, stops the heartbeat and drops
 * buffered bytes, then schedules a reconnect three seconds later on the server's handler.
 */
package com.ralvalor.anchortooldemo;

import com.koushikdutta.async.callback.CompletedCallback;
import com.ralvalor.anchortooldemo.utils.LogUtil;

class ChatClosedCallback implements CompletedCallback{
	final ChatConnectCallback connectCallback;
	ChatClosedCallback(ChatConnectCallback c){
		this.connectCallback = c;
	}
	public void onCompleted(Exception ex) {
		LogUtil.logTagged("ChatServer", "ConnectChat close");
		if (ChatServer.getSocket() != null){
			// Callbacks are detached before close so the closing socket delivers no more data or
			// close events to them.
			ChatServer.getSocket().setDataCallback(null);
			ChatServer.getSocket().setClosedCallback(null);
			ChatServer.getSocket().close();
			ChatServer.setSocket(null);
		}
		
		if (connectCallback.server.heartbeatTimer != null){
			if(connectCallback.server.state != null){
				connectCallback.server.state.cancel();
			}
			connectCallback.server.heartbeatTimer.purge();
			connectCallback.server.heartbeatTimer.cancel();
			connectCallback.server.heartbeatTimer = null;
		}
		
		if (ChatServer.cachedBytes != null){
			// Leftover partial packet bytes from the old connection would otherwise be joined to
			// the new connection's data and break packet framing.
			ChatServer.cachedBytes = null;
		}	
		connectCallback.server.handler.postDelayed(new ChatReconnectTask(this), 3000);
	}
}
