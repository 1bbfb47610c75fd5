/*
 * Reassembles chat packets from socket data in the static ChatServer.cachedBytes buffer and
 * dispatches each complete JSON body by its cmdid. Bytes from each callback are added to that
 * buffer, complete packets are taken from it, and an incomplete packet stays there for the next
 * callback. Matching commands are handed to the server's message, error and connect listeners,
 * some only when the packet's room id equals the logged-in anchor's roomId.
 */
package com.ralvalor.anchortooldemo;

import com.koushikdutta.async.ByteBufferList;
import com.koushikdutta.async.DataEmitter;
import com.koushikdutta.async.callback.DataCallback;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

class ChatDataCallback implements DataCallback {
	final ChatConnectCallback connectCallback;
	ChatDataCallback(ChatConnectCallback c){
		this.connectCallback = c;
	}
	@Override
	public void onDataAvailable(DataEmitter emitter, ByteBufferList buffer) {
		// The close callback nulls the socket, so data arriving after a close is ignored.
		if (ChatServer.getSocket() == null){
			LogUtil.logDebug("ChatServer","connectToServer getAsyncSocket() == null");
			return;
		}
		connectCallback.server.readBuffer = buffer.getAllByteArray();
		// A null or empty buffer is replaced by a copy of the new bytes; otherwise the new bytes
		// are appended to what is left from earlier reads.
		if (ChatServer.cachedBytes == null){
			ChatServer.cachedBytes = new byte[connectCallback.server.readBuffer.length];
			System.arraycopy(connectCallback.server.readBuffer, 0, ChatServer.cachedBytes, 0, connectCallback.server.readBuffer.length);
		}else if (ChatServer.cachedBytes.length == 0){
			ChatServer.cachedBytes = new byte[connectCallback.server.readBuffer.length];
			System.arraycopy(connectCallback.server.readBuffer, 0, ChatServer.cachedBytes, 0, connectCallback.server.readBuffer.length);
		}else{
			ChatServer.cachedBytes = connectCallback.server.concat(ChatServer.cachedBytes, connectCallback.server.readBuffer);
		}
		String content = null;
		// Fewer than 12 bytes is not a full header, so no body length can be read yet.
		if (ChatServer.cachedBytes.length < 12) return;
		// 每个包为12字节头加正文，头部偏移6处的4字节为正文长度
		while (ChatServer.cachedBytes.length > 12){
			if(ChatServer.getSocket() == null){
				return;
			}
			int packageSize = connectCallback.server.readIntLE(ChatServer.cachedBytes,6,4);
			// A negative length drops the whole buffer, losing any bytes that followed it.
			if (packageSize < 0){
				ChatServer.cachedBytes = null;
				return;
			}
			// If the body has not fully arrived, the bytes wait for more data: with 30 buffered
			// bytes and a packageSize of 20, 30 - 12 = 18 < 20, so nothing is parsed.
			if (ChatServer.cachedBytes.length - 12 < packageSize) return;
			// The body is decoded with the platform default charset.
			content = new String(ChatServer.cachedBytes,12,packageSize);
			
			try {
				JSONObject jso = new JSONObject(content);
				String cmdId = jso.optString("cmdid");
				// The switch on length only narrows the candidates; each case still compares the
				// name ignoring case, and commands not listed are skipped.
				switch (cmdId.length()){
					case 4 : {
						if (cmdId.equalsIgnoreCase("live")){
						}	
						break;
					}	
					case 5 : { 
						if (cmdId.equalsIgnoreCase("getuc")){
							if (connectCallback.server.messageListener != null) {
								String viewer = jso.optString("count");
								// The viewer count is passed as a string, empty if the packet has
								// no count field.
								connectCallback.server.messageListener.onMessage(viewer);
							}
						}
						break;
					}
					case 7 : { 
						content = jso.getString("cmdid");
						if (content.equalsIgnoreCase("firebro")){
							content = jso.optString("roomid");
							// Only fire events for the current anchor's room reach the error
							// listener, flagged true.
							if (content.equals(AnchorToolApplication.getAnchorInfo().roomId)){
								if (connectCallback.server.errorListener != null) {
									connectCallback.server.errorListener.onStatus(jso.toString(), true);
								}
							}
						}
						break;
					}
					case 8 :{
						if (cmdId.equalsIgnoreCase("Gift.Use")){
							JSONObject data = jso.getJSONObject("data");
							LogUtil.logDebug("ChatServer", "Gift.use" + jso.toString());
							content = data.optString("roomid");//直播间id
							// A gift used in the current room goes to both the error listener,
							// flagged false, and the connect listener.
							if (content.equals(AnchorToolApplication.getAnchorInfo().roomId)){
								if (connectCallback.server.errorListener != null) {
									connectCallback.server.errorListener.onStatus(jso.toString(), false);
								}
							}
							if (content.equals(AnchorToolApplication.getAnchorInfo().roomId)){
								if (connectCallback.server.connectListener != null) {
									connectCallback.server.connectListener.onResult(jso.toString());
								}
							}
						}
						break;
					}
					case 11 : { 
						// Chat messages go to the connect listener without any room check.
						if (cmdId.equalsIgnoreCase("chatmessage")){
							if (connectCallback.server.connectListener != null) {
								connectCallback.server.connectListener.onResult(jso.toString());
							}
						}
						break;
					}
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
			// subBytes is given 12 + packageSize, this packet's full length (22 for a packageSize
			// of 10); it sits after the try block, so it also runs for a body that failed JSON
			// parsing.
			ChatServer.cachedBytes = connectCallback.server.subBytes(ChatServer.cachedBytes,12 + packageSize);
		}
	}
}
