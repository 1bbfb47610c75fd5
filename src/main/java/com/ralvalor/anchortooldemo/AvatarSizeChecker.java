/*
 * Background thread that sends one HTTP request to a URL. It records on the activity whether the
 * answer was status 200 by setting startLiveRequested. The finally block always clears
 * avatarLoading, so the activity's loading flag is reset even when the connection throws.
 */
package com.ralvalor.anchortooldemo;

import com.ralvalor.anchortooldemo.utils.LogUtil;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class AvatarSizeChecker extends Thread {
    final StartLiveActivity activity;
    final String url;

    AvatarSizeChecker(StartLiveActivity activity, String url) {
        super();
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            URL uRL = new URL(url);
            HttpURLConnection httpURLConnection = (HttpURLConnection) uRL.openConnection();
            int code = httpURLConnection.getResponseCode();
            httpURLConnection.disconnect();
            if (code == 200) {
                activity.startLiveRequested = true;
            } else {
                activity.startLiveRequested = false;
            }
            LogUtil.logDebug("StartLiveActivity", "isBigAvatar :" + activity.startLiveRequested);
        } catch (IOException e) {
            // On an I/O error startLiveRequested keeps its previous value, and only the loading
            // flag is reset.
            e.printStackTrace();
        } finally {
            activity.avatarLoading.set(false);
        }
    }
}
