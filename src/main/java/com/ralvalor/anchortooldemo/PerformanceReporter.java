/*
 * Receives reported lines and queues each one in the shared incomingQueue with the time since the
 * previous line. The constructor starts a FrameSenderThread, and ReportMessageHandler drains
 * sendQueue.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;

/**
 * Collects reported lines in sample queues
 */
public class PerformanceReporter implements StringCallback {

    static SampleQueue incomingQueue = new SampleQueue(500L);
    static SampleQueue sendQueue = new SampleQueue(200L);
    private static long lastReportTime = System.currentTimeMillis();

    private final int idleMode = 0, activeMode = 1;
    private final long shortDelay = 20L, mediumDelay = 60L, longDelay = 120L;
    final Handler handler = new ReportMessageHandler(this);

    final FrameSenderThread sender = new FrameSenderThread(this);

    public PerformanceReporter() {
        sender.start();
    }

    @Override
    public void onResult(String line) {
        long timeNow = System.currentTimeMillis();
        // Elapsed milliseconds are divided by 10000, so a 2500 ms gap is queued as 0.25.
        double passedTime = ((double) timeNow - lastReportTime) / 10000.0d;
        incomingQueue.enqueueValue(line, passedTime);
        lastReportTime = timeNow;
    }
}
