/*
 * Handles the room data reply. With code 0 it takes data.anchorAttr.hots, maps it with Gson to a
 * HotsBD and passes it to the side bar's refreshLevel. Other codes, failed requests and parse
 * errors leave the side bar unchanged.
 */
package com.ralvalor.anchortooldemo;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.bean.HotsBD;
import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class RoomDataResponseHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    RoomDataResponseHandler(StartLiveActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onFailure(int i, Header[] headers, byte[] responseBody, Throwable error) {
    }

    @Override
    public void onSuccess(int i, Header[] headers, byte[] responseBody) {
        try {
            String str = new String(responseBody, "UTF-8");
            JSONObject jobj = new JSONObject(str);
            int code = jobj.getInt("code");
            // "data" is read before the code check, so a reply without it ends in the
            // JSONException branch even when its code is non-zero.
            JSONObject jdata = jobj.getJSONObject("data");
            LogUtil.logDebug("StartLiveActivity", "obtainRoomData" + jobj.toString());
            if (code == 0) {
                JSONObject jroom = jdata.getJSONObject("anchorAttr").getJSONObject("hots");
                // Gson maps the object's JSON text, so HotsBD fields without a matching key keep
                // their default values.
                HotsBD hots = new Gson().fromJson(jroom.toString(), HotsBD.class);
                activity.sideBarFragment.refreshLevel(hots);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
