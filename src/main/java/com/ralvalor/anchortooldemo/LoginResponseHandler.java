/*
 * Handles the account login reply. Code 0 saves the anchor info, account, password and raw reply,
 * then loads room info for anchors or shows the apply dialog otherwise. Any other code shows the
 * server message. A failed attempt reloads the captcha when captchaOptional is off and dismisses
 * progress.
 */
package com.ralvalor.anchortooldemo;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * LoginActivity使用：登录请求完成后回调
 *
 */
class LoginResponseHandler extends AsyncHttpResponseHandler {

    final LoginActivity activity;

    LoginResponseHandler(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
        // A fresh captcha is loaded only when captchaOptional is false, which is the path where
        // LoginSubmitListener logs in directly.
        if (!activity.captchaOptional) {
            activity.loadCaptcha();
        }
        activity.dismissProgress();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        JSONObject response;
        int code;
        String responseStr;
        String message;

        try {
            responseStr = new String(responseBody, "UTF-8");
            response = new JSONObject(responseStr);
            // getInt throws when code is missing, which sends the reply to onFailure; optString
            // gives an empty message when the field is absent.
            code = response.getInt("code");
            message = response.optString("message");
            if (code == 0) {// 登录成功
                LogUtil.logDebug("LoginActivity-->", "Login success!");
                LogUtil.logDebug("LoginActivity-->", "Login success! code:" + code);
                activity.saveAnchorInfo(response);

                AnchorToolApplication.setAccount(activity.accountEdit.getText().toString());
                AnchorToolApplication.setPassword(activity.passwordEdit.getText().toString());
                AnchorToolApplication.saveLoginResult(responseStr);

                // For anchors, progress stays up while loadRoomInfo runs; it is dismissed here
                // only for non-anchors.
                if (AnchorToolApplication.getAnchorInfo().isAnchor) {
                    activity.loadRoomInfo();
                } else {
                    activity.dismissProgress();
                    activity.showApplyDialog();
                }
            } else {// 登录失败
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();

                if (!activity.captchaOptional) {
                    activity.loadCaptcha();
                }
                activity.dismissProgress();
            }
        } catch (Exception e) {
            // Parse errors get the same toast and captcha handling as a network failure.
            onFailure(statusCode, headers, responseBody, e);
        }
    }
}
