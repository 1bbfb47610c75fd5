/*
 * Adds the session id to the caller's parameters, sets two fixed headers and posts the request
 * asynchronously, with the reply going to the given handler.
 */
package com.ralvalor.anchortooldemo.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.ralvalor.anchortooldemo.AnchorToolApplication;

/**
 * Posts an API request on behalf of the logged-in anchor: the session id goes along as "sid".
 */
public class HttpRequestHelper {

    public static void post(String url, RequestParams params, ResponseHandlerInterface handler) {
        // The caller's params object is changed in place, so every call puts the current sid into
        // it again.
        params.put("sid", AnchorToolApplication.getAnchorInfo().userToken);
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("User-Agent", "Sampletv Api Client");
        client.addHeader("imei", AnchorToolApplication.cachedToken);
        client.post(url, params, handler);
    }
}
