/*
 * Retries chat-room setup, passing on the original handler's showOnSuccess flag.
 */
package com.ralvalor.anchortooldemo;

class ChatSetupRetryTask implements Runnable{
	final ChatSetupResponseHandler handler;
	ChatSetupRetryTask(ChatSetupResponseHandler s){
		this.handler = s;
	}
	@Override
	public void run(){
		handler.server.setupChatRoom(handler.showOnSuccess);
	}
}
