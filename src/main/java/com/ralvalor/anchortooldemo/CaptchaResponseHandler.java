/*
 * Handles the captcha request for LoginActivity. The handler reads data.img and data.captchaKey
 * from the JSON reply and stores them on the activity. It then swaps the loading spinner for the
 * captcha image view and starts loading the image from that URL. Success and failure both hide the
 * spinner and show the image view.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LoginActivity使用：请求验证码完成后回调
 *
 */
class CaptchaResponseHandler extends AsyncHttpResponseHandler {

    final LoginActivity activity;

    CaptchaResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.captchaLoading.setVisibility(View.GONE);
        activity.captchaImage.setVisibility(View.VISIBLE);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            String responseStr = new String(responseBody, "UTF-8");
            JSONObject json = new JSONObject(responseStr);
            JSONObject data = json.getJSONObject("data");
            activity.captchaUrl = data.getString("img");
            activity.captchaKey = data.getString("captchaKey");

            activity.captchaLoading.setVisibility(View.GONE);
            activity.captchaImage.setVisibility(View.VISIBLE);
            activity.loadCaptchaImage(activity.captchaImage, activity.captchaUrl);
        } catch (Exception e) {
            e.printStackTrace();
            // A missing field or bad JSON goes to onFailure, which shows the image view without
            // loading a new image.
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
