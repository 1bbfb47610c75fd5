/*
 * Handles the reply to a reconnect request. On code 0 the whole JSON object is passed to
 * AnchorToolApplication.setLiveStream; any other code toasts the server's message. Failed requests
 * change nothing.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

class ReconnectResponseHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    ReconnectResponseHandler(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        LogUtil.logDebug("StartLiveActivity", "reconnectionLiving success!");
        try {
            String str = new String(responseBody, "UTF-8");
            JSONObject jsonObject = new JSONObject(str);
            // getInt and getString throw when their key is missing. A reply without "code" or
            // "message" therefore goes to the catch and changes nothing.
            int code = jsonObject.getInt("code");
            String message = jsonObject.getString("message");
            if (code == 0) {
                AnchorToolApplication.setLiveStream(jsonObject);
            } else {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
