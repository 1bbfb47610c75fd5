/*
 * Completes a chat socket connect: on error it logs and calls connectToServer again at once, with
 * no delay; on success it stores the socket, logs in, starts a heartbeat and installs the data and
 * close callbacks.
 */
package com.ralvalor.anchortooldemo;

import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.callback.ConnectCallback;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.util.Timer;

class ChatConnectCallback implements ConnectCallback {
	final ChatServer server;
	ChatConnectCallback(ChatServer s){
		this.server = s;
	}
	public void onConnectCompleted(Exception ex, AsyncSocket socket) {
		if (ex != null) {
			LogUtil.log(4, "ChatServer", "exception:"+ex.toString());
			server.connectToServer();
			return;
		}
		LogUtil.logDebug("ChatServer","connectToServer success!");
		ChatServer.setSocket(socket);	
		server.sendLoginRequest();
		server.heartbeatTimer = new Timer("", false);
		// The task is kept in server.state so ChatClosedCallback can cancel it; this schedule call
		// runs it once, 20000 ms after connecting.
		server.state = new  HeartbeatTask(server);
		server.heartbeatTimer.schedule(server.state, 20000);
		ChatServer.getSocket().setDataCallback(new ChatDataCallback(this));
		
		ChatServer.getSocket().setClosedCallback(new ChatClosedCallback(this));
	}
}
