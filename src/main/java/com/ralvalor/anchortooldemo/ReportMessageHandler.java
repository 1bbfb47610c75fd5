/*
 * Handler owned by PerformanceReporter. On message 1 it takes one entry from the shared sendQueue,
 * parses its data as JSON and posts a ReportUpdateRunnable to the live streaming activity's UI
 * thread. Other message codes are ignored.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据更新
 *
 */
class ReportMessageHandler extends Handler {

    final PerformanceReporter owner;

    ReportMessageHandler(PerformanceReporter owner) {
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message message) {
        SampleEntry entry;
        switch (message.what) {
            case 1:
                if (PerformanceReporter.sendQueue.isEmpty()) {
                    break;
                } else {
                    // Only one entry is taken per message, so draining the queue takes one message
                    // per entry.
                    entry = PerformanceReporter.sendQueue.poll();
                    if (entry != null) {
                        if (entry.data != null) {
                            try {
                                JSONObject json = new JSONObject(entry.data.toString());
                                LiveStreamingActivity.activityInstance.runOnUiThread(new ReportUpdateRunnable(this, json));
                            } catch (JSONException e) {
                                // An entry whose data is not valid JSON is dropped.
                                e.printStackTrace();
                            }
                        }
                    }
                }
        }
    }
}
