/*
 * Sends a JsonResponseHandler's errors to short toasts on the given context. Business errors show
 * the server's message, except the login-invalid code, which goes to onLoginInvalid; every HTTP
 * failure shows one fixed network message.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.widget.Toast;

import org.apache.http.Header;

/**
 * A JSON reply whose errors are shown as toasts. A reply saying that the session is no longer
 * valid goes to onLoginInvalid instead.
 */
public class ToastResponseHandler extends JsonResponseHandler {
    /** The API's code for a session that is missing or expired. */
    public static final int CODE_LOGIN_INVALID = 401;

    private final Context context;

    public ToastResponseHandler(Context context) {
        this.context = context;
    }

    protected void showToast(String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    protected void onLoginInvalid() {
        showToast("登录已失效，请重新登录");
    }

    @Override
    protected void onBusinessError(int code, String message) {
        // Subclasses can override onLoginInvalid on its own, leaving how all other codes are shown
        // unchanged.
        if (code == CODE_LOGIN_INVALID) {
            onLoginInvalid();
        } else {
            showToast(message);
        }
    }

    @Override
    protected void onHttpError(int statusCode) {
        showToast("网络错误，请稍后重试");
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The status code is passed on so that an override of onHttpError can tell failures apart;
        // the default shows the same text for all of them.
        onHttpError(statusCode);
    }
}
