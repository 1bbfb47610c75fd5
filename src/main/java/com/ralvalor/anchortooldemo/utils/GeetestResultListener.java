/*
 * The dialog's verdict becomes a GeetestOutcome passed to verifier.post, and the callback is never
 * called directly here. A successful result is parsed into a key-value map; a failure, or a
 * success whose result cannot be parsed, gives a null map and therefore onFailed. Closing the
 * dialog gives onCancel.
 */
package com.ralvalor.anchortooldemo.utils;

import com.ralvalor.anchortooldemo.geetest.GtDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class GeetestResultListener implements GtDialog.GtListener {
    final GeetestVerifier verifier;
    final VerifyCallback callback;

    GeetestResultListener(GeetestVerifier verifier, VerifyCallback callback) {
        this.verifier = verifier;
        this.callback = callback;
    }

    @Override
    public void gtResult(boolean success, String result) {
        verifier.post(new GeetestOutcome(callback, success ? fields(result) : null, false));
    }

    @Override
    public void closeGt() {
        verifier.post(new GeetestOutcome(callback, null, true));
    }

    /** The verification's JSON fields as request parameters; null when it can't be read. */
    private static Map<String, String> fields(String result) {
        try {
            JSONObject json = new JSONObject(result);
            Map<String, String> params = new HashMap<String, String>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString coerces non-string values, so a number 1 becomes "1"; any JSON error
                // makes the whole map null.
                params.put(key, json.getString(key));
            }
            return params;
        } catch (Exception e) {
            return null;
        }
    }
}
