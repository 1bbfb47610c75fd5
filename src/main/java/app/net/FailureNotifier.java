/*
 * Runnable posted to the main thread by ApiClient.notifyFailure that hands the failed request and
 * its exception to onFailure and then calls onFinish, so onFinish always follows the failure
 * report.
 */
package app.net;

import com.squareup.okhttp.Request;

import im.fir.sdk.callback.FIRResultCallback;

class FailureNotifier implements Runnable {
    final ApiClient client;
    final FIRResultCallback callback;
    final Request request;
    final Exception exception;

    FailureNotifier(ApiClient client, FIRResultCallback callback, Request request,Exception e) {
        this.client = client;
        this.callback = callback;
        this.request=request;
        exception=e;
    }

    @Override
    public void run() {
        callback.onFailure(request, exception);
        callback.onFinish();
    }
}
