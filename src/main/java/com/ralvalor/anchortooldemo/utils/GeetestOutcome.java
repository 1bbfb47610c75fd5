/*
 * closed takes precedence and means onCancel; otherwise a non-null params means onSuccess, and
 * null means onFailed. It is a Runnable so that the listener can hand it to verifier.post.
 */
package com.ralvalor.anchortooldemo.utils;

import java.util.Map;

class GeetestOutcome implements Runnable {
    final VerifyCallback callback;
    final Map<String, String> params;
    final boolean closed;

    GeetestOutcome(VerifyCallback callback, Map<String, String> params, boolean closed) {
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
