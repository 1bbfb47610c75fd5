/*
 * Continues the send-SMS click once the verification step reports success. The activity first
 * requests a verification code and then starts its countdown. The error, cancel and failed
 * outcomes leave the screen as it is.
 */
package com.ralvalor.anchortooldemo.activity;

import com.ralvalor.anchortooldemo.utils.VerifyCallback;

import java.util.Map;

class RegisterSmsCallback implements VerifyCallback
{

    final RegisterClickListener clickListener;

    RegisterSmsCallback(RegisterClickListener clickListener)
    {
        super();
        this.clickListener = clickListener;
    }

    @Override
    public void onSuccess(Map optional)
    {
        clickListener.registerActivity.requestVerifyCode();
        clickListener.registerActivity.startCountdown();
    }

    @Override
    public void onError()
    {

    }

    @Override
    public void onCancel()
    {

    }

    @Override
    public void onFailed()
    {

    }

}
