/*
 * Receives ImageUploadThread's messages and finishes the upload flow. Message 0 shows a failure
 * toast. Message 1 parses the response text and, on code 0, stores data.file as the front or back
 * ID-card path according to form.isFrontPhoto. Both handled message types dismiss the form's
 * progress dialog.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

class UploadResultHandler extends Handler {
    final RegisterApplyForm form;

    UploadResultHandler(RegisterApplyForm registerApplyForm) {
        form = registerApplyForm;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                Toast.makeText(form, "上传失败，请重试。", Toast.LENGTH_SHORT).show();
                form.progressDialog.dismiss();
                break;
            case 1:
                String str = (String) message.obj;
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    int code = jsonObject.getInt("code");
                    if (code == 0) {
                        jsonObject = jsonObject.getJSONObject("data");
                        // isFrontPhoto is read when the result arrives, so it reflects the side
                        // chosen last in ApplyFormClickListener.
                        if (form.isFrontPhoto) {
                            form.idcardFrontPath = jsonObject.optString("file");
                        } else {
                            form.idcardBackPath = jsonObject.optString("file");
                        }
                        Toast.makeText(form, "上传成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(form, "上传失败", Toast.LENGTH_SHORT).show();
                    }
                    // The dialog is dismissed for both code 0 and any other code.
                    form.progressDialog.dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(form, "上传失败", Toast.LENGTH_SHORT).show();
                    form.progressDialog.dismiss();
                }
                break;
        }
    }
}
