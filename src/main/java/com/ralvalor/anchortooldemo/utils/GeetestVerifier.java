package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.geetest.GtDialog;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Runs a Geetest check: fetches a challenge, shows it in a GtDialog and reports the user's answer
 * to a VerifyCallback on the UI thread.
 */
public class GeetestVerifier {
    static final String CHALLENGE_URL = "http://www.sampletv.example/api/auth/geetest.challenge";

    /** Whether a window of the app has focus; the dialog is shown only then. */
    public static boolean allowNullContext;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    public void verify(Activity activity, VerifyCallback callback) {
        new AsyncHttpClient().get(CHALLENGE_URL + "?_rand=" + System.currentTimeMillis(),
                new ChallengeHandler(this, activity, callback));
    }

    void showChallenge(Activity activity, JSONObject challenge, VerifyCallback callback) {
        if (activity.isFinishing() || !allowNullContext) {
            callback.onCancel();
            return;
        }
        GtDialog dialog = new GtDialog(activity, challenge.optString("gt"),
                challenge.optString("challenge"), challenge.optInt("success") == 1);
        dialog.setGtListener(new ResultListener(this, callback));
        dialog.show();
    }

    /** GtDialog answers on the WebView's JavaScript thread: hand each result to the UI thread. */
    void post(Runnable result) {
        uiHandler.post(result);
    }

    static class ChallengeHandler extends AsyncHttpResponseHandler {
        final GeetestVerifier verifier;
        final Activity activity;
        final VerifyCallback callback;

        ChallengeHandler(GeetestVerifier verifier, Activity activity, VerifyCallback callback) {
            this.verifier = verifier;
            this.activity = activity;
            this.callback = callback;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
            try {
                JSONObject challenge = new JSONObject(new String(responseBody, "UTF-8"));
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

    static class ResultListener implements GtDialog.GtListener {
        final GeetestVerifier verifier;
        final VerifyCallback callback;

        ResultListener(GeetestVerifier verifier, VerifyCallback callback) {
            this.verifier = verifier;
            this.callback = callback;
        }

        @Override
        public void gtResult(boolean success, String result) {
            verifier.post(new Outcome(callback, success ? fields(result) : null, false));
        }

        @Override
        public void closeGt() {
            verifier.post(new Outcome(callback, null, true));
        }

        /** The verification's JSON fields as request parameters; null when it can't be read. */
        private static Map<String, String> fields(String result) {
            try {
                JSONObject json = new JSONObject(result);
                Map<String, String> params = new HashMap<String, String>();
                for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.getString(key));
                }
                return params;
            } catch (Exception e) {
                return null;
            }
        }
    }

    static class Outcome implements Runnable {
        final VerifyCallback callback;
        final Map<String, String> params;
        final boolean closed;

        Outcome(VerifyCallback callback, Map<String, String> params, boolean closed) {
            this.callback = callback;
            this.params = params;
            this.closed = closed;
        }

        @Override
        public void run() {
            if (closed) {
                callback.onCancel();
            } else if (params != null) {
                callback.onSuccess(params);
            } else {
                callback.onFailed();
            }
        }
    }
}
