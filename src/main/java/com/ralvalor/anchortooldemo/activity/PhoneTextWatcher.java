package com.ralvalor.anchortooldemo.activity;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * The phone field: a number enables the send-code button, and the register button follows the
 * whole form.
 */
class PhoneTextWatcher implements TextWatcher {
    final RegisterAccountActivity activity;

    PhoneTextWatcher(RegisterAccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.sendCodeButton.setEnabled(s.length() > 0);
        activity.updateRegisterButton();
    }
}
