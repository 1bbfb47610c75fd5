package com.ralvalor.anchortooldemo;

import android.content.Context;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

/**
 * Lets ToastResponseHandler handle the response first. Then, when the JSON code is 0, it sets
 * activeFlag and starts the countdown, which CountdownTick later ends by clearing the flag.
 * Business errors get only the parent handling.
 */
class StartLiveJsonHandler extends ToastResponseHandler {
    final StartLiveActivity activity;

    StartLiveJsonHandler(StartLiveActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onBusinessError(int code, String message) {
        super.onBusinessError(code, message);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            int code = response.getInt("code");
            if (code == 0) {
                activity.activeFlag = true;
                activity.startCountdown();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
