package com.ralvalor.anchortooldemo;

import java.util.Timer;

import com.ralvalor.anchortooldemo.utils.DeviceUtil;

/**
 * Runs on its own thread, started by StreamingHandler for message 0.
 */
class StartStreamingTask implements Runnable {
    final StreamingHandler handler;

    StartStreamingTask(StreamingHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.activity.setStreamingUi(false);  //UI不可用
        boolean open = handler.activity.streamingManager.startStreaming();  //开始直播
        // The flag is set before the result is checked. On failure it is reset and the activity
        // finishes, without timing or a bitrate timer.
        handler.activity.shutterButtonPressed = true;
        if (!open) {
            handler.activity.shutterButtonPressed = false;
            handler.activity.setStreamingUi(true);
            handler.activity.finish();
            return;
        }
        handler.activity.startTime = System.currentTimeMillis();  //记录开播时间
        if (handler.activity.timer == null) {
            handler.activity.timer = new Timer();
        }
        int uid = DeviceUtil.getAppUid(handler.activity);
        // The app uid is passed as the task's int argument. Sampling starts now and repeats every
        // 1000 ms.
        handler.activity.bitrateTask = new BitrateTimerTask(handler.activity, uid); //计时器
        handler.activity.timer.schedule(handler.activity.bitrateTask, 0L, 1000L);
        handler.activity.updateStreamingState(handler.activity.shutterButtonPressed);  //更新开播状态
    }
}
