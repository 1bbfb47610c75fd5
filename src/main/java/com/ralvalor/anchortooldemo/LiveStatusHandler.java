/*
 * Both outcomes of this request clear isStartingLive, dismiss the progress dialog, and then exit
 * the app when exitAfterStop is set, so a failed request still exits. Success passes mode 1 to
 * updateLiveModeButtons and failure passes 2, which is the mode StartLiveResponseHandler sets
 * after a successful start.
 */
package com.ralvalor.anchortooldemo;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ralvalor.anchortooldemo.notifier.AppStateNotifier;

import org.apache.http.Header;

class LiveStatusHandler extends AsyncHttpResponseHandler {
    final StartLiveActivity activity;

    LiveStatusHandler(StartLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        StartLiveActivity.isStartingLive = false;  //变量恢复
        activity.dismissProgressDialog();  //关闭进度框
        activity.updateLiveModeButtons(2);
        if (activity.exitAfterStop) {
            AppStateNotifier.getInstance().exitApp(true);
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        StartLiveActivity.isStartingLive = false;  //变量恢复
        activity.dismissProgressDialog();  //关闭进度框
        activity.updateLiveModeButtons(1);
        if (activity.exitAfterStop) {
            AppStateNotifier.getInstance().exitApp(true);
        }
    }
}
