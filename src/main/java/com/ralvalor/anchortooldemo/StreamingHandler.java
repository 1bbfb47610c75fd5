/*
 * Runs streaming commands on the looper it was given, keyed by msg.what. 0 starts streaming, 1
 * stops it, 2 applies zoomValue, and 3 shows the bitrate text and level posted by
 * BitrateTimerTask. Other values are ignored.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.ralvalor.anchortooldemo.utils.LogUtil;

class StreamingHandler extends Handler {
    final StreamingBaseActivity activity;

    StreamingHandler(StreamingBaseActivity activity, Looper looper) {
        super(looper);
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:  //开始推流
                LogUtil.logDebug("StreamingBaseActivity", "MSG_START_STREAMING mShutterButtonPressed" + activity.shutterButtonPressed);
                // shutterButtonPressed guards against starting twice. StartStreamingTask sets it
                // and runs startStreaming on its own thread rather than on this looper.
                if (!activity.shutterButtonPressed) {
                    new Thread(new StartStreamingTask(this)).start();
                }
                break;
            case 1:  //停止推流
                activity.setStreamingUi(false);  //设置按钮不可用
                // A failed stop resets the flag and the UI and warns the user, but the duration,
                // state update and stop callback below still run.
                if (!activity.streamingManager.stopStreaming()) {
                    activity.shutterButtonPressed = false;
                    activity.setStreamingUi(true);
                    Toast.makeText(activity, "网络异常,直播已停止", Toast.LENGTH_SHORT).show();
                }
                activity.playTimeMs = System.currentTimeMillis() - activity.startTime;  //记录直播时长
                activity.updateStreamingState(false);  //更新开播状态
                // stopCallback is created once, lazily, and only for LiveStreamingActivity.
                if (activity.stopCallback == null && activity instanceof LiveStreamingActivity) {
                    activity.stopCallback = ((LiveStreamingActivity) activity).createFrameCapture();
                }
                activity.stopCallback.run();
                break;
            case 2:  //设置焦距
                activity.streamingManager.setZoomValue(activity.zoomValue);
                break;
            case 3:  //码率信息
                String bitrateTxt = (String) msg.obj;
                activity.showBitrateInfo(bitrateTxt, msg.arg1);
                break;
        }
    }
}
