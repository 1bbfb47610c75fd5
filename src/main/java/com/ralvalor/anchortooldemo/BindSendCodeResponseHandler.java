/*
 * Handles the SMS send request for BindPhoneActivity: the server's message is shown as a toast on
 * success, and a fixed failure toast is shown on HTTP failure.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class BindSendCodeResponseHandler extends AsyncHttpResponseHandler{
	final BindPhoneActivity activity;
	BindSendCodeResponseHandler(BindPhoneActivity a){
		activity = a;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String rst ="";
		try {
			// The body is decoded as UTF-8 before JSON parsing.
			rst = new String(responseBody, "UTF-8");
			JSONObject res = new JSONObject(rst);
			String msg = res.optString("message");
			// getInt throws on a missing or non-numeric code, which skips the toast below.
			int code = res.getInt("code");
			// The server's message is shown whatever the code value was.
			Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		// Any HTTP failure shows the same fixed text, whatever the status.
		Toast.makeText(activity, "发送失败", Toast.LENGTH_SHORT).show();
	}
}
