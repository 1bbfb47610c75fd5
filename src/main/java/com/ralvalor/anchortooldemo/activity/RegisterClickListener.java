/*
 * Routes clicks on the registration screen to RegisterAccountActivity by view id. Area selection,
 * legal notices and registration call straight through. The send-SMS button first runs
 * focusTracker.verify, and only that check's success callback requests the code.
 */
package com.ralvalor.anchortooldemo.activity;

import android.view.View;

import com.example.anchortooldemo.R;

class RegisterClickListener implements View.OnClickListener
{

    final RegisterAccountActivity registerActivity;

    RegisterClickListener(RegisterAccountActivity activity)
    {
        registerActivity = activity;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.rl_select_area:
            registerActivity.selectArea();
            break;
        case R.id.bt_sendsms:
            registerActivity.focusTracker.verify(registerActivity, new RegisterSmsCallback(this));
            break;
        case R.id.tv_legal_notices:
            registerActivity.openLegalNotices();
            break;
        case R.id.bt_register:
            registerActivity.registerAccount();
            break;
        }
    }

}
