/*
 * Handles the JSON reply to the account registration request for RegisterAccountActivity. Both
 * kinds of failure end in the same time-out toast. A success reply with code 0 opens the login
 * screen and closes the registration screen. Any other code is logged. In both success cases the
 * server's message is shown as a toast.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Intent;

import com.example.anchortooldemo.R;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ralvalor.anchortooldemo.LoginActivity;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RegisterAnchorResponseHandler extends JsonHttpResponseHandler
{

    final RegisterAccountActivity registerActivity;

    RegisterAnchorResponseHandler(RegisterAccountActivity activity, String encoding)
    {
        super(encoding);
        registerActivity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        super.onFailure(statusCode, headers, responseString, throwable);

        // Every failure reaching either overload shows the time-out text rather than anything from
        // the response.
        String tips = registerActivity.getString(R.string.time_out);
        registerActivity.showToast(tips);
    }

    /** A failure with a JSON body, an empty body or no answer at all comes here instead. */
    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse)
    {
        onFailure(statusCode, headers, (String) null, throwable);
    }

    @Override
    public void onSuccess(int httpStatusCode, Header[] respHeader, JSONObject resp)
    {
        super.onSuccess(httpStatusCode, respHeader, resp);
        try
        {
            // A reply missing "code" or "message" throws JSONException, which is only printed, so
            // no toast appears. For code 0, the login activity has already been started by the
            // time a missing message throws.
            int code = resp.getInt("code");
            if (code == 0)
            {
                Intent intent = new Intent();
                intent.setClass(registerActivity, LoginActivity.class);
                registerActivity.startActivity(intent);
                // finish() removes the registration screen from the back stack, so going back from
                // login does not return to it.
                registerActivity.finish();
            } else
            {
                LogUtil.log(4, "", "registerAnchor code:" + code + " message:" + resp.getString("message"));
            }
            registerActivity.showToast(resp.getString("message"));
        } catch (JSONException e)
        {
            e.printStackTrace();
        }
    }

}
