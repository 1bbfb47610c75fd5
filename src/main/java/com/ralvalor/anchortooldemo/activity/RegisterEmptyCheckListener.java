/*
 * Check-change listener that holds a RegisterAccountActivity reference. Unlike
 * RegisterCheckListener, a change here does not reach updateRegisterButton.
 */
package com.ralvalor.anchortooldemo.activity;

import android.widget.CompoundButton;

class RegisterEmptyCheckListener implements CompoundButton.OnCheckedChangeListener
{
    final RegisterAccountActivity registerActivity;

    RegisterEmptyCheckListener(RegisterAccountActivity activity)
    {
        super();
        registerActivity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
    }
}
