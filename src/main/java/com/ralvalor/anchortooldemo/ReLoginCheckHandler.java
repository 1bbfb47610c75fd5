/*
 * Handles the check of whether a saved login is still valid. Code 0 goes on to load room info. A
 * nonzero code, a network failure or an unreadable reply each clear the saved login result,
 * dismiss progress and show the relogin toast.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.example.anchortooldemo.R;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LoginActivity使用：检测是否需要重新登录完成后调用
 *
 */
class ReLoginCheckHandler extends AsyncHttpResponseHandler {

    final LoginActivity activity;

    ReLoginCheckHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        // Starts empty, so a null body still produces a log line.
        String responseStr = "";
        try {
            if (responseBody != null) {
                responseStr = new String(responseBody, "UTF-8");
            }
            LogUtil.logDebug("LoginActivity-->", "checkNeedReLogin failure str:" + responseStr);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The stored login result is emptied so that it is not reused.
        AnchorToolApplication.saveLoginResult("");
        activity.dismissProgress();
        // onSuccess runs the same reset, dismissal and toast on a nonzero code.
        Toast.makeText(activity, activity.getString(R.string.need_relogin), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject result;
        String response;
        int status_code;

        try {
            // 处理返回json格式数据
            response = new String(responseBody, "UTF-8");
            result = new JSONObject(response);
            status_code = result.getInt("code");
            LogUtil.logDebug("LOGIN", "LoginActivity-->checkNeedReLogin code:" + status_code);
            if (status_code == 0) {
                // 返回值为0时，正常自动登录
                activity.loadRoomInfo();
            } else {
                AnchorToolApplication.saveLoginResult("");
                activity.dismissProgress();
                Toast.makeText(activity, activity.getString(R.string.need_relogin), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {// JSON格式异常时，会到这里
            e.printStackTrace();
            // Bad JSON or a missing code ends up here in onFailure, which takes the same relogin
            // path as an HTTP error.
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
