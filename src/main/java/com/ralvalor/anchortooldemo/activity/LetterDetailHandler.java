/*
 * On a successful object response, stores the JSON as LetterReadingActivity.letterData and then
 * calls showLetter, so showLetter reads the new data; other outcomes are left to
 * ToastResponseHandler.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

import org.json.JSONObject;

class LetterDetailHandler extends ToastResponseHandler {
    final LetterReadingActivity activity;

    LetterDetailHandler(LetterReadingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onObjectData(JSONObject data, String message) {
        activity.letterData = data;
        activity.showLetter();
    }
}
