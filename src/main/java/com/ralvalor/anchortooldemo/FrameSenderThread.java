/*
 * Worker thread that every 5 ms moves at most one SampleEntry from PerformanceReporter's shared
 * incomingQueue to its sendQueue. Roughly every 20 ms it also posts message 1 to the reporter's
 * handler. An entry that is polled but not accepted is discarded, so low-weight samples are
 * thinned out as the send queue grows. The loop runs until running is cleared or the thread is
 * interrupted.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;

class FrameSenderThread extends Thread {
    /**
     * Clearing this from another thread ends the loop after its current pass. run sets it to true
     * on start.
     */
    public boolean running = false;
    /**
     * Counts from construction time, so the first message can follow as soon as the thread starts
     * if construction happened 20 ms or more earlier.
     */
    private long lastSendTime = System.currentTimeMillis();
    final PerformanceReporter owner;

    FrameSenderThread(PerformanceReporter reporter) {
        super();
        owner = reporter;
    }

    private void pollAndSend() {
        if (running) {
            // The fuller the target queue gets, the higher the weight an entry needs to be moved over.
            long queued = PerformanceReporter.sendQueue.size();
            // Example: with 30 queued, an entry of weight 0.05 passes (0.05 − 0.03 > 0) but one of
            // weight 0.03 is dropped. With 130 queued, only weights above 0.1 pass.
            if (queued < 20L) {
                SampleEntry entry = PerformanceReporter.incomingQueue.poll();
                if (entry != null) {
                    PerformanceReporter.sendQueue.enqueueSample(entry);
                }
            } else if (queued < 60L) {
                SampleEntry entry = PerformanceReporter.incomingQueue.poll();
                if (entry != null && entry.weight - 0.03D > 0.0D) {
                    PerformanceReporter.sendQueue.enqueueSample(entry);
                }
            } else if (queued < 120L) {
                SampleEntry entry = PerformanceReporter.incomingQueue.poll();
                if (entry != null && entry.weight - 0.08D > 0.0D) {
                    PerformanceReporter.sendQueue.enqueueSample(entry);
                }
            } else {
                SampleEntry entry = PerformanceReporter.incomingQueue.poll();
                if (entry != null && entry.weight > 0.1D) {
                    PerformanceReporter.sendQueue.enqueueSample(entry);
                }
            }

            // lastSendTime is reset after each post, so posts are at least 20 ms apart plus up to
            // one sleep of 5 ms.
            if (System.currentTimeMillis() - lastSendTime >= 20L) {
                Message message = new Message();
                message.what = 1;
                owner.handler.sendMessage(message);
                lastSendTime = System.currentTimeMillis();
            }
        }
    }

    @Override
    public void run() {
        try {
            running = true;

            while (running) {
                pollAndSend();
                Thread.sleep(5L);
            }
        } catch (InterruptedException ex) {
            // An interrupt during the sleep ends the loop and marks the thread as stopped.
            running = false;
        }
    }
}
