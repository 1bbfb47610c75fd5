/*
 * First step of sending a letter. The object response supplies the recipient uid, which is stored
 * as LetterSendActivity.touid. The letter-write request is then posted with touid, the title from
 * getThemeText, the content and pid. getString throws JSONException when uid is missing, so in
 * that case no write request is made.
 */
package com.ralvalor.anchortooldemo.activity;

import android.content.Context;

import com.ralvalor.anchortooldemo.utils.ApiUrls;
import com.ralvalor.anchortooldemo.utils.ToastResponseHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SendLetterHandler extends ToastResponseHandler {
    final LetterSendActivity activity;

    SendLetterHandler(LetterSendActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected void onObjectData(JSONObject data, String message) throws JSONException {
        activity.touid = data.getString("uid");
        String url = ApiUrls.getLetterWriteUrl();
        Map params = new HashMap();
        params.put("touid", activity.touid);
        params.put("title", activity.getThemeText());
        params.put("content", activity.getContent());
        params.put("pid", activity.pid);
        activity.postLetter(url, params);
    }
}
