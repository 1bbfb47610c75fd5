/*
 * Handles the JSON reply to the verification code request. Code 0 posts a VerifyCodeResetTask to
 * the UI thread, and any other code is logged. Either way, the server's message is shown as a
 * toast. Failures go only to the library's default handling, so they show no toast.
 */
package com.ralvalor.anchortooldemo.activity;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class VerifyCodeResponseHandler extends JsonHttpResponseHandler
{

    final RegisterAccountActivity registerActivity;

    VerifyCodeResponseHandler(RegisterAccountActivity activity, String encoding)
    {
        super(encoding);
        registerActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);
    }

    @Override
    public void onSuccess(int httpStatusCode, Header[] respHeader, JSONObject resp)
    {
        super.onSuccess(httpStatusCode, respHeader, resp);

        try
        {
            int code = resp.getInt("code");
            if (code == 0)
            {
                // runOnUiThread runs the task at once when already on the UI thread; otherwise it
                // posts the task to that thread.
                this.registerActivity.runOnUiThread(new VerifyCodeResetTask(this));
            } else
            {
                LogUtil.log(4, "ZQ_REG", "obtainVerifyCode code:" + code + " message:" + resp.getString("message"));
            }

            registerActivity.showToast(resp.getString("message"));
        } catch (JSONException e)
        {
            // A reply missing "code" or "message" lands here and is only logged, which skips the
            // toast.
            LogUtil.log(4, "obtainVerifyCode :", "JSONException");
        }
    }

}
