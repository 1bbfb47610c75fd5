/*
 * Delayed reconnect step that sets up the chat room again with the flag true.
 */
package com.ralvalor.anchortooldemo;

class ChatReconnectTask implements Runnable{
	final ChatClosedCallback closedCallback;
	ChatReconnectTask(ChatClosedCallback c){
		this.closedCallback = c;
	}
	@Override
	public void run(){
		closedCallback.connectCallback.server. setupChatRoom(true);
	}
}
