/*
 * Handles the reply to an anchor-info request. The body is read as UTF-8 JSON, and when "code" is
 * 0 a new AnchorInfo is stored in the application-wide static field. If that info marks the user
 * as an anchor, the CompleteApply screen is asked to load the room URL.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

//主播信息
class AnchorInfoResponseHandler extends AsyncHttpResponseHandler {
	final CompleteApply apply;
	
	AnchorInfoResponseHandler(CompleteApply apply) {
		super();
		this.apply = apply;
	}

	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			String jsonString = new String(response, "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonString);
			int code = jsonObject.getInt("code");
			String message = jsonObject.optString("message").toString();
			// A nonzero code, a failed request or an unparsable body leaves the stored anchor info
			// as it was and loads nothing.
			if(code == 0) {
				AnchorToolApplication.anchorInfo = new AnchorInfo(jsonObject);
				if(AnchorToolApplication.getAnchorInfo().isAnchor) {
					apply.loadRoomUrl();
				}
			}

		} catch (Exception e) {

		}
	}
}
