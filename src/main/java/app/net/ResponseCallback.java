/*
 * Adapts an OkHttp call's outcome to ApiClient: a successful response body is passed to
 * notifySuccess, while a network failure or a non-success status goes to notifyFailure with the
 * caller's FIRResultCallback.
 */
package app.net;

import com.squareup.okhttp.Callback;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import im.fir.sdk.callback.FIRResultCallback;

import java.io.IOException;

/**
 * Hands OkHttp's answer to the ApiClient, which reports it on the main thread: the body of a
 * successful answer, else the failure.
 */
class ResponseCallback implements Callback {
    final ApiClient client;
    final FIRResultCallback callback;
    final Request request;

    ResponseCallback(ApiClient client, FIRResultCallback callback, Request request) {
        this.client = client;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onFailure(Request request, IOException e) {
        // The request given by OkHttp is passed on here, not the stored field.
        client.notifyFailure(request, e, callback);
    }

    @Override
    public void onResponse(Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads the whole body into memory; an IOException from that read propagates
            // out of onResponse.
            client.notifySuccess(response.body().string(), callback);
        } else {
            // A non-success status becomes an IOException such as "HTTP 404", so callers handle
            // one kind of failure.
            client.notifyFailure(request, new IOException("HTTP " + response.code()), callback);
        }
    }
}
