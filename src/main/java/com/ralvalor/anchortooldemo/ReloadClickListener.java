/*
 * Click listener for LoginActivity that opens anchor registration through goRegisterAnchor, the
 * same action as RetryDialogListener.
 */
package com.ralvalor.anchortooldemo;

import android.view.View;

class ReloadClickListener implements View.OnClickListener {

    final LoginActivity activity;

    ReloadClickListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.goRegisterAnchor();
    }
}
