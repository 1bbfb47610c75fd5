/*
 * Handles the HTTP response to a request made from GameLivingActivity, and both outcomes dismiss
 * its progress dialog. On failure closeLayout is re-enabled so the action can be retried. On
 * success all screen recording is stopped, the floating chat bar is unbound,
 * StartLiveActivity.liveMode is set to 1 and the stop fragment is shown.
 */
package com.ralvalor.anchortooldemo.activity;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.StartLiveActivity;
import com.ralvalor.anchortooldemo.floatingbar.FloatingChatBarManager;
import com.ralvalor.anchortooldemo.screenrecorder.ScreenRecorder;

import org.apache.http.Header;

class StartLiveResponseHandler extends AsyncHttpResponseHandler {
    final GameLivingActivity activity;

    StartLiveResponseHandler(GameLivingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        activity.dismissProgress();
        activity.closeLayout.setEnabled(true);
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        activity.dismissProgress();
        ScreenRecorder.stopAll();
        FloatingChatBarManager.unbind();
        StartLiveActivity.liveMode = 1;
        activity.showStopFragment();
    }
}
