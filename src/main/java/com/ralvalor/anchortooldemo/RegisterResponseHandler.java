/*
 * Handles the reply to CheckPhone's registration request. The server's message is shown as a
 * toast, and on code 0 RegisterApplyForm opens and CheckPhone is finished. A failed request shows
 * nothing.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class RegisterResponseHandler extends AsyncHttpResponseHandler {
	final CheckPhone phone;
	
	RegisterResponseHandler(CheckPhone phone) {
		super();
		this.phone = phone;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			String jsonString = new String(response, "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonString);
			String message = jsonObject.optString("message").toString();
			// getInt throws when "code" is missing or not a number, and that skips both the toast
			// and the navigation.
			int code = jsonObject.getInt("code");
			Toast.makeText(phone, message, Toast.LENGTH_SHORT).show();
			if (code == 0) {
				Intent it = new Intent(phone, RegisterApplyForm.class);
				phone.startActivity(it);
				phone.finish();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
