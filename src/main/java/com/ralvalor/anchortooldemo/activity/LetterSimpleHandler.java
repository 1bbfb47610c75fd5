package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

class LetterSimpleHandler extends ToastResponseHandler {
    final LetterActivity activity;

    LetterSimpleHandler(LetterActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onLoginInvalid() {
        // When the login is invalid, the loading view shows the login prompt rather than an error.
        activity.loadingView.showLoginPrompt();
    }

    @Override
    protected boolean onRawData(Object rawData, String message) {
        // Any successful raw response reloads the letter list, and then true is returned.
        activity.requestLetters();
        return true;
    }
}
