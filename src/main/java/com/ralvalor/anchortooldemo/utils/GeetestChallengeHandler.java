/*
 * The challenge reply is decoded as UTF-8 JSON and handed with the same activity and callback to
 * verifier.showChallenge. An HTTP failure, an unreadable body, a missing field or an exception
 * thrown inside showChallenge all end in callback.onError.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class GeetestChallengeHandler extends AsyncHttpResponseHandler {
    final GeetestVerifier verifier;
    final Activity activity;
    final VerifyCallback callback;

    GeetestChallengeHandler(GeetestVerifier verifier, Activity activity, VerifyCallback callback) {
        this.verifier = verifier;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        try {
            JSONObject challenge = new JSONObject(new String(responseBody, "UTF-8"));
            // optString returns "" for a missing key, so a missing field and an empty one are both
            // rejected.
            if (challenge.optString("gt").isEmpty() || challenge.optString("challenge").isEmpty()) {
                callback.onError();
                return;
            }
            verifier.showChallenge(activity, challenge, callback);
        } catch (Exception e) {
            callback.onError();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        callback.onError();
    }
}
