/*
 * Completes the chat-room login step. The JSON reply updates the application's chat-room info, the
 * chat server reconnects, and the start-live screen opens. The progress dialog is dismissed after
 * success, failure and parse errors alike.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LoginActivity使用：聊天室登录请求完成后回调
 *
 */
class ChatRoomLoginHandler extends AsyncHttpResponseHandler {

    final LoginActivity activity;

    ChatRoomLoginHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        LogUtil.logDebug("LoginActivity-->", "loginChatRoom onFailure");
        activity.dismissProgress();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String responseStr = new String(responseBody, "UTF-8");
            AnchorToolApplication.updateChatRoomInfo(new JSONObject(responseStr));
            ChatServer.getInstance().reconnectChatRoom();
            activity.openStartLive();
        } catch (Exception e) {
            // Parse errors are only printed; the start-live screen does not open, but progress is
            // still dismissed below.
            e.printStackTrace();
        }
        activity.dismissProgress();
    }
}
