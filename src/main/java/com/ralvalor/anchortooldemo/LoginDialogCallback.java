/*
 * Receives the result of the verification dialog started by LoginSubmitListener. Success logs in
 * with the returned parameters. An error clears captchaOptional, so the next submit skips the
 * dialog, and refreshes the captcha. Cancel and failure do nothing.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.RequestParams;
import com.ralvalor.anchortooldemo.utils.VerifyCallback;

import java.util.Map;

class LoginDialogCallback implements VerifyCallback {

    final LoginSubmitListener owner;

    LoginDialogCallback(LoginSubmitListener owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onError() {
        owner.activity.captchaOptional = false;
        owner.activity.refreshCaptcha();
    }

    @Override
    public void onFailed() {
    }

    @SuppressWarnings("rawtypes")
    @Override
    public void onSuccess(Map params) {
        owner.activity.doLogin(new RequestParams(params));
    }
}
