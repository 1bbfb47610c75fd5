/*
 * Re-evaluates the registration button whenever a watched check box changes. The rule itself lives
 * in RegisterAccountActivity.updateRegisterButton, and the new checked state is not passed on.
 */
package com.ralvalor.anchortooldemo.activity;

import android.widget.CompoundButton;

class RegisterCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final RegisterAccountActivity registerActivity;

    RegisterCheckListener(RegisterAccountActivity activity)
    {
        super();
        registerActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        registerActivity.updateRegisterButton();
    }

}
