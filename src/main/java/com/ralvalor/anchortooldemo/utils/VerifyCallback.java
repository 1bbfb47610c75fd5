/*
 * Lists the four outcomes GeetestVerifier can report: success with the fields to send, a cancel, a
 * failure, or no challenge at all.
 */
package com.ralvalor.anchortooldemo.utils;

import java.util.Map;

/**
 * The outcome of a GeetestVerifier check, always delivered on the UI thread. onSuccess gets the
 * verification's fields, to be sent as request parameters.
 */
public interface VerifyCallback {
    @SuppressWarnings("rawtypes")
    void onSuccess(Map params);

    void onCancel();

    void onFailed();

    /** No challenge could be had, so no check was shown. */
    void onError();
}
