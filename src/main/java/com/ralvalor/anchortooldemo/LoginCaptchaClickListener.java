/*
 * Click handler that makes the login activity load the captcha again on every tap.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class LoginCaptchaClickListener implements View.OnClickListener {

    final LoginActivity activity;

    LoginCaptchaClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadCaptcha();
    }
}
