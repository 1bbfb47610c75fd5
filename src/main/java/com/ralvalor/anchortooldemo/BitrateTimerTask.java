/*
 * Samples the device-wide sent-byte counter on each timer run and turns the change since the
 * previous sample into a rate. The rate is added to the activity's costBytes and posted to the
 * activity's handler as message 3, with a quality level of 1, 2 or 3. The first run only records a
 * baseline, so the first rate arrives one run later. Sampling happens only while statsReady reads
 * false.
 */
package com.ralvalor.anchortooldemo;

import android.net.TrafficStats;
import android.os.Message;

import java.util.TimerTask;

class BitrateTimerTask extends TimerTask {

    //首次统计的时间
    private long lastTime;
    //首次统计的字节大小
    private long lastBytes;
    final StreamingBaseActivity activity;
    private int interval;

    BitrateTimerTask(StreamingBaseActivity activity, int interval) {
        this.activity = activity;
        this.interval = interval;
    }

    @Override
    public void run() {
        if (!activity.statsReady.get()) {
            //获取到从开机开始到现在为止,已经发送的字节数大小
            long tx = TrafficStats.getTotalTxBytes();
            if (lastBytes == 0L) {
                lastBytes = tx;
                lastTime = System.currentTimeMillis();
            } else {
                long currTime = System.currentTimeMillis();
                // Bytes per millisecond equals kB/s with 1000-byte kB: 300000 bytes in 2000 ms
                // gives 150, which is level 1. The baseline then moves to this sample.
                int kbps = (int) ((tx - lastBytes) / (currTime - lastTime));  // 求取单位时间的大小
                activity.costBytes += (double) kbps;
                lastBytes = tx;
                lastTime = currTime;
                // Drops any rate message still waiting, so the handler shows only the newest one.
                activity.handler.removeMessages(3);
                Message msg = activity.handler.obtainMessage();
                msg.what = 3;
                if (kbps >= 150) {
                    msg.arg1 = 1;  //网速好
                } else if (kbps >= 100) {
                    msg.arg1 = 2;  //网速中等
                } else {
                    msg.arg1 = 3;  //网速差
                }
                msg.obj = String.valueOf(kbps) + "kb/s";
                msg.sendToTarget();
            }
        }
    }
}
