/*
 * Handles the captcha request for BindPhoneActivity: on success it parses the JSON reply, stores
 * the image reference and key on the activity, and loads the image into checkCodeImage.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class BindCaptchaResponseHandler extends AsyncHttpResponseHandler{
	final BindPhoneActivity activity;
	BindCaptchaResponseHandler(BindPhoneActivity a){
		this.activity = a;
	}
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
    	String rst;
		try {
			// The body is decoded as UTF-8 before JSON parsing.
			rst = new String(responseBody, "UTF-8");
			JSONObject jso = new JSONObject(rst);
			// A missing "data" object throws here; the catch below then leaves the activity's
			// captcha fields unchanged.
			JSONObject data = jso.getJSONObject("data");
			// optString yields "" for absent keys, so captchaId and captchaKey are never null
			// here.
			activity.captchaId = data.optString("img");
			activity.captchaKey = data.optString("captchaKey");
			activity.loadImage(activity.checkCodeImage, activity.captchaId);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Failures are ignored, so the previous captcha image stays shown.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,byte[] responseBody, Throwable error) {
	}
}
