/*
 * Main-thread runnable from ApiClient.notifySuccess that passes the response text to onSuccess and
 * then calls onFinish.
 */
package app.net;

import im.fir.sdk.callback.FIRResultCallback;

class SuccessNotifier implements Runnable {
    final ApiClient client;
    final FIRResultCallback callback;
    final String message;

    SuccessNotifier( ApiClient client,  FIRResultCallback callback,  String message) {
        this.client = client;
        this.callback = callback;
        this.message=message;
    }

    @Override
    public void run(){
        callback.onSuccess(message);
        callback.onFinish();
    }
}
