/*
 * Last step of sending a letter: when the write request returns array data, it toasts the server's
 * message and finishes LetterSendActivity, closing the compose screen.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

import org.json.JSONArray;

class SendLetterFinishHandler extends ToastResponseHandler {
    final LetterSendActivity activity;

    SendLetterFinishHandler(LetterSendActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onArrayData(JSONArray data, String message) {
        showToast(message);
        // 关闭当前的界面
        activity.finish();
    }
}
