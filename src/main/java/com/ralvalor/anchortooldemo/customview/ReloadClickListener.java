/*
 * Starts LoginActivity from the clicked view's own context, so the host of the view decides where
 * the login screen opens.
 */
package com.ralvalor.anchortooldemo.customview;

import android.content.Intent;
import android.view.View;

import com.ralvalor.anchortooldemo.LoginActivity;

/**
 * The loading view's login button: opens the login screen.
 */
class ReloadClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        v.getContext().startActivity(new Intent(v.getContext(), LoginActivity.class));
    }
}
