/*
 * Tells the user with a toast how the SMS code request went: the server's message for a reply, or
 * a fixed retry prompt for a failure. In neither case is CheckPhone's countdown stopped.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class SendCodeResponseHandler extends AsyncHttpResponseHandler {
	final CheckPhone phone;
	SendCodeResponseHandler(CheckPhone phone) {
		super();
		this.phone = phone;		
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		Toast.makeText(this.phone, "获取失败，请重试", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			String jsonString = new String(response, "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonString);
			String message = jsonObject.optString("message").toString();
			// getInt throws when "code" is missing, and the toast below is then skipped.
			int code = jsonObject.getInt("code");
			Toast.makeText(this.phone, message, Toast.LENGTH_SHORT).show();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
