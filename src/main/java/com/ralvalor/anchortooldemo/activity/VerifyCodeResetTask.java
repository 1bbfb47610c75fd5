/*
 * Runnable that re-enables RegisterAccountActivity's send-code button, reaching the activity
 * through the VerifyCodeResponseHandler's registerActivity field.
 */
package com.ralvalor.anchortooldemo.activity;

class VerifyCodeResetTask implements Runnable {
    final VerifyCodeResponseHandler verifyHandler;

    VerifyCodeResetTask(VerifyCodeResponseHandler verifyHandler) {
        this.verifyHandler = verifyHandler;
    }

    @Override
    public void run() {
        verifyHandler.registerActivity.sendCodeButton.setEnabled(true);
    }
}
