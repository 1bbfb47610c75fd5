package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

import org.json.JSONArray;

class LetterArrayHandler extends ToastResponseHandler {
    final LetterActivity activity;

    LetterArrayHandler(LetterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onLoginInvalid() {
        // When the login is invalid, the loading view shows the login prompt rather than an error.
        activity.loadingView.showLoginPrompt();
    }

    @Override
    protected void onArrayData(JSONArray data, String message) {
        // An array response with any content triggers a full reload of the letters.
        activity.requestLetters();
    }
}
