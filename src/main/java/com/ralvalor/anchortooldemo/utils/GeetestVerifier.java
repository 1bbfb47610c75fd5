/*
 * Fetches a verification challenge with AsyncHttpClient and hands the reply, through
 * GeetestChallengeHandler, to showChallenge, which opens a GtDialog for it. The dialog's answers
 * come back through GeetestResultListener, which uses post so the caller's VerifyCallback runs on
 * the main thread.
 */
package com.ralvalor.anchortooldemo.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.ralvalor.anchortooldemo.geetest.GtDialog;

import org.json.JSONObject;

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
        // The current time in milliseconds is appended so that each request has a distinct URL.
        new AsyncHttpClient().get(CHALLENGE_URL + "?_rand=" + System.currentTimeMillis(),
                new GeetestChallengeHandler(this, activity, callback));
    }

    void showChallenge(Activity activity, JSONObject challenge, VerifyCallback callback) {
        // When the activity is finishing or allowNullContext is false, the caller gets onCancel
        // and no dialog is built.
        if (activity.isFinishing() || !allowNullContext) {
            callback.onCancel();
            return;
        }
        GtDialog dialog = new GtDialog(activity, challenge.optString("gt"),
                challenge.optString("challenge"), challenge.optInt("success") == 1);
        dialog.setGtListener(new GeetestResultListener(this, callback));
        dialog.show();
    }

    /** GtDialog answers on the WebView's JavaScript thread: hand each result to the UI thread. */
    void post(Runnable result) {
        uiHandler.post(result);
    }
}
