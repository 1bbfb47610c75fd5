/*
 * Handles the server reply to a phone-bind request by decoding the body as UTF-8 JSON and
 * branching on its integer code, showing the server's message as a toast. Codes 1 and 2 reset
 * input and load a new captcha; code 0 moves on to the registration form; any other code does
 * nothing.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class BindResponseHandler extends AsyncHttpResponseHandler{
	final BindPhoneActivity activity;
	BindResponseHandler(BindPhoneActivity a){
		this.activity = a;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		String rst ="";
		try {
			rst = new String(responseBody, "UTF-8");
			JSONObject res = new JSONObject(rst);
			// getInt throws when code is missing or not a number, which lands in the catch and
			// shows the generic failure toast.
			int result = res.getInt("code");
			String message = res.optString("message");
			if(result == 1){
    			//绑定成功
    			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    			activity.captchaInput.setText("");
    			// On success both fields are cleared, while the failure branch below keeps the
    			// captcha input and clears only the check code.
    			activity.checkCodeInput.setText("");
    			activity.loadCaptcha();
    		}else if(result==2){
    			//绑定失败
    			Toast.makeText(activity,message,Toast.LENGTH_SHORT).show();
    			activity.checkCodeInput.setText("");
    			activity.loadCaptcha();
    		}else if(result == 0){
    			//已绑定，跳转到注册申请页面
    			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    			Intent i = new Intent(activity, RegisterApplyForm.class);
    			activity.startActivity(i);
    		}
		} catch (Exception e) {
			// Any decoding or JSON error is reported through the same path as a network failure.
			onFailure(statusCode, headers, responseBody, e);
		}
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
		Toast.makeText(activity, "绑定失败",Toast.LENGTH_SHORT).show();
	}

}
