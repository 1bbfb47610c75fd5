/*
 * On a successful request, copies the activity's current roomTitle into AnchorToolApplication. The
 * response body and status are ignored, and a failure leaves the stored title unchanged.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class LiveInfoHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    LiveInfoHandler(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        AnchorToolApplication.setLiveRoomTitle(activity.roomTitle);
    }
}
