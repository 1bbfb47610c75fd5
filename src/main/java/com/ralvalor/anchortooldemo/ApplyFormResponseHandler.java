/*
 * Handles the server reply to the application submission. The body is decoded as UTF-8 JSON. Code
 * 0 shows a success toast, opens CompleteApply and finishes the form. Any other code shows the
 * server's message instead. Parse errors are printed and network failures do nothing, so in both
 * cases the form stays as it is.
 */
package com.ralvalor.anchortooldemo;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class ApplyFormResponseHandler extends AsyncHttpResponseHandler {
    final RegisterApplyForm form;

    ApplyFormResponseHandler(RegisterApplyForm activity) {
        super();
        form = activity;
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            String str = new String(responseBody, "UTF-8");
            JSONObject jsonObject = new JSONObject(str);
            String message = jsonObject.optString("message");
            // optInt yields 0 when "code" is absent, so a reply without a code takes the success
            // branch.
            int code = jsonObject.optInt("code");

            if (code == 0) {
                Toast.makeText(form, "信息提交成功。", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(form, CompleteApply.class);
                form.startActivity(intent);
                form.finish();
            } else {
                Toast.makeText(form, message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody,
                          Throwable e) {
    }
}
