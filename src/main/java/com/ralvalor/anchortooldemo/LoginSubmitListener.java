/*
 * Login button handler. Once checkInput passes, it opens the verification dialog with a
 * LoginDialogCallback when captchaOptional is set, or logs in at once with empty request
 * parameters.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

import com.loopj.android.http.RequestParams;

class LoginSubmitListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginSubmitListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!activity.checkInput()) {
            return;
        }
        if (activity.captchaOptional) {
            activity.tracker.verify(activity, new LoginDialogCallback(this));
        } else {
            activity.doLogin(new RequestParams());
        }
    }
}
