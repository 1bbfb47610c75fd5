/*
 * Single chat client per process. setupChatRoom starts the HTTP set-up, connectToServer opens the
 * socket, and sendLoginRequest joins the room. sendTick is then sent on a heartbeat, and every
 * outgoing message goes through send, which frames it. The socket and the buffer of partly
 * received bytes are static. reconnectChatRoom tears down the socket and heartbeat and starts
 * set-up again.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Looper;

import com.koushikdutta.async.AsyncServer;
import com.koushikdutta.async.AsyncSocket;
import com.koushikdutta.async.ByteBufferList;
import com.loopj.android.http.AsyncHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * The chat room client. setupChatRoom gets a chat ticket over HTTP, then a socket is opened to
 * the chat server that the room info names; packets are a 12-byte header (marker, type, body
 * length, command) and a JSON body. Viewer counts, chat lines, gifts and fireworks are handed to
 * the three listeners.
 */
public class ChatServer {
    static final String SETUP_URL = "http://www.sampletv.example/api/chat/chatroom.login";

    /**
     * Created lazily by getInstance and never replaced.
     */
    private static ChatServer instance;
    /**
     * Static, so every caller shares one connection; send and reconnectChatRoom read it once into
     * a local.
     */
    private static AsyncSocket socket;
    /** Received bytes that don't make a whole packet yet. */
    static byte[] cachedBytes;

    byte[] readBuffer;
    MessageCallback messageListener;
    StringCallback connectListener;
    StatusCallback errorListener;
    Timer heartbeatTimer;
    TimerTask state;
    Handler handler = new Handler(Looper.getMainLooper());
    /** Chat set-up failures in a row. */
    int readOffset;

    /**
     * synchronized, so two threads cannot both create an instance.
     */
    public static synchronized ChatServer getInstance() {
        if (instance == null) {
            instance = new ChatServer();
        }
        return instance;
    }

    public static AsyncSocket getSocket() {
        return socket;
    }

    public static void setSocket(AsyncSocket socket) {
        ChatServer.socket = socket;
    }

    /** The low two bytes of value, lowest first, as the header's fields are written. */
    static byte[] shortToBytes(int value) {
        // For example, 0x1234 gives {0x34, 0x12}; bits above 16 are dropped.
        return new byte[] { (byte) (value & 0xff), (byte) ((value >> 8) & 0xff) };
    }

    byte[] concat(byte[] first, byte[] second) {
        // The result is a new array; neither input is changed.
        byte[] joined = new byte[first.length + second.length];
        System.arraycopy(first, 0, joined, 0, first.length);
        System.arraycopy(second, 0, joined, first.length, second.length);
        return joined;
    }

    /** A little-endian signed int of len bytes at off. */
    int readIntLE(byte[] bytes, int off, int len) {
        // Bytes are read from the highest offset down, so {0x34, 0x12} with len 2 gives 0x1234.
        // Only with len 4 can the top bit make the result negative.
        int value = 0;
        for (int i = len - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[off + i] & 0xff);
        }
        return value;
    }

    byte[] subBytes(byte[] bytes, int from) {
        // from must be between 0 and bytes.length; equal to the length, it returns an empty array.
        byte[] rest = new byte[bytes.length - from];
        System.arraycopy(bytes, from, rest, 0, rest.length);
        return rest;
    }

    public void setMessageListener(MessageCallback listener) {
        messageListener = listener;
    }

    public void setConnectListener(StringCallback listener) {
        connectListener = listener;
    }

    public void setErrorListener(StatusCallback listener) {
        errorListener = listener;
    }

    void setupChatRoom(boolean notifyStop) {
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        if (info == null) {
            return;
        }
        // notifyStop is only passed on to ChatSetupResponseHandler; nothing here reads it.
        new AsyncHttpClient().get(SETUP_URL + "?sid=" + info.userToken + "&roomId=" + info.roomId,
                new ChatSetupResponseHandler(this, notifyStop));
    }

    void connectToServer() {
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        // getAnchorInfo is not null-checked here, so the anchor info must already be set.
        AsyncServer.getDefault().connectSocket(info.chatIP, info.chatPort, new ChatConnectCallback(this));
    }

    /** Joins the chat room with the ticket that the set-up gave, signed with it. */
    void sendLoginRequest() {
        AnchorInfo info = AnchorToolApplication.getAnchorInfo();
        try {
            JSONObject login = new JSONObject()
                    .put("cmdid", "login")
                    .put("uid", info.uid)
                    .put("gid", info.gid)
                    .put("roomid", info.chatRoomID)
                    .put("timestamp", info.timestamp)
                    .put("sign", new Md5Hasher(this).md5Hex(info.uid + info.sid + info.timestamp));
            // On a JSON error nothing is sent and the error is only printed.
            send(login);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** The heartbeat asks for the viewer count, which the server answers with getuc. */
    void sendTick() {
        try {
            // The heartbeat body carries only the command id.
            send(new JSONObject().put("cmdid", "getuc"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void send(JSONObject body) {
        // The field is read once, so a reconnect nulling it between the check and the write cannot
        // cause a null call.
        AsyncSocket current = socket;
        if (current == null) {
            return;
        }
        // getBytes uses the platform's default charset, and the length field counts bytes, not
        // characters.
        byte[] json = body.toString().getBytes();
        byte[] packet = new byte[12 + json.length];
        // The packet opens with two fixed marker bytes. Bytes 2 to 5 are left zero.
        packet[0] = (byte) 0xcc;
        packet[1] = (byte) 0xbb;
        // The body length goes into bytes 6 to 9, lowest byte first; a 300-byte body gives 0x2c,
        // 0x01, 0, 0.
        byte[] length = { (byte) json.length, (byte) (json.length >> 8), (byte) (json.length >> 16),
                (byte) (json.length >> 24) };
        System.arraycopy(length, 0, packet, 6, 4);
        System.arraycopy(shortToBytes(10000), 0, packet, 10, 2);
        System.arraycopy(json, 0, packet, 12, json.length);
        current.write(new ByteBufferList(packet));
    }

    /** Drops the current connection and its heartbeat, then sets the room up again. */
    public void reconnectChatRoom() {
        AsyncSocket current = socket;
        // The field is nulled first, so a send made during teardown finds no socket and returns.
        socket = null;
        if (current != null) {
            // Clearing the callbacks before close stops the old socket's data or close events from
            // reaching handlers.
            current.setDataCallback(null);
            current.setClosedCallback(null);
            current.close();
        }
        if (heartbeatTimer != null) {
            heartbeatTimer.cancel();
            heartbeatTimer = null;
        }
        // Bytes buffered from the old stream would corrupt framing on the new one.
        cachedBytes = null;
        readOffset = 0;
        setupChatRoom(false);
    }
}
