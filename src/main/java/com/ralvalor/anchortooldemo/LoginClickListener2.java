package com.ralvalor.anchortooldemo;

import android.view.View;

class LoginClickListener2 implements View.OnClickListener {

    final LoginActivity activity;

    LoginClickListener2(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadCaptcha();
    }
}
