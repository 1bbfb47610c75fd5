/*
 * Base HTTP handler for JSON replies shaped as code, message and optional data. onSuccess passes
 * the body to handleResponse, where code 0 dispatches the data and any other code goes to
 * onBusinessError. Transport failures reach onHttpError with the status code. A body without a
 * numeric code becomes onBusinessError(-1, "json error"). Every hook is empty by default.
 */
package com.ralvalor.anchortooldemo.utils;

import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonResponseHandler extends JsonHttpResponseHandler {
    /**
     * One shared instance given to onObjectData when a success reply has no data key, so
     * subclasses never receive null there; it must not be modified.
     */
    private static final JSONObject EMPTY_DATA = new JSONObject();

    public JsonResponseHandler() {
        super("UTF-8");
    }

    protected void onHttpError(int statusCode) {
    }

    protected void onBusinessError(int code, String message) {
    }

    protected void onArrayData(JSONArray data, String message) {
    }

    protected void handleResponse(JSONObject response) throws JSONException {
        // getInt throws JSONException when code is missing or not numeric, which onSuccess maps to
        // error -1; optString gives an empty string for a missing message.
        int code = response.getInt("code");
        String message = response.optString("message");
        if (code == 0) {
            Log.d("HTTP_RESPONSE", "success");
            if (!response.has("data")) {
                onObjectData(EMPTY_DATA, message);
            } else {
                Object data = response.get("data");
                // Returning true from onRawData skips the typed dispatch below. Data that is
                // neither an object nor an array, such as a string or a number, reaches only
                // onRawData.
                boolean isHandled = onRawData(data, message);
                if (!isHandled) {
                    if (data instanceof JSONObject) {
                        Log.d("HTTP_RESPONSE", "success data -> JSONObject");
                        onObjectData((JSONObject) JSONObject.class.cast(data),
                                message);
                    } else if (data instanceof JSONArray) {
                        Log.d("HTTP_RESPONSE", "success data -> JSONArray");
                        onArrayData((JSONArray) JSONArray.class.cast(data),
                                message);
                    }
                }
            }
        } else {
            Log.d("HTTP_RESPONSE", String.format("fail, code=%d, message=%s", code, message));
            onBusinessError(code, message);
        }
    }

    protected void onObjectData(JSONObject data, String message)
            throws JSONException {
    }

    protected boolean onRawData(Object rawData, String message) {
        return false;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers,
                          java.lang.Throwable throwable, org.json.JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        onHttpError(statusCode);
        Log.e("HTTP_RESPONSE", String.format("net error: code=%d", statusCode));
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        super.onFailure(statusCode, headers, responseString, throwable);
        onHttpError(statusCode);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        try {
            handleResponse(response);
        } catch (JSONException e) {
            Log.e("HTTP_RESPONSE", String.format("json error:%s", response.toString()));
            onBusinessError(-1, "json error");
        }
    }
}
