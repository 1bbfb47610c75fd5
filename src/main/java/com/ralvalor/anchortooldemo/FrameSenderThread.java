package com.ralvalor.anchortooldemo;

import android.os.Message;

class FrameSenderThread extends Thread {
    public boolean running = false;
    private long lastSendTime = System.currentTimeMillis();
    final PerformanceReporter owner;

    FrameSenderThread(PerformanceReporter reporter) {
        super();
        owner = reporter;
    }

    private void pollAndSend() {
        if (running) {
            // The fuller the target queue gets, the higher the weight an entry needs to be moved over.
            long l = PerformanceReporter.queue200.size();
            if (l < 20L) {
                SampleEntry entry = PerformanceReporter.queue500.poll();
                if (entry != null) {
                    PerformanceReporter.queue200.enqueueSample(entry);
                }
            } else if (l < 60L) {
                SampleEntry entry1 = PerformanceReporter.queue500.poll();
                if (entry1 != null && entry1.weight - 0.029999999999999999D > 0.0D) {
                    PerformanceReporter.queue200.enqueueSample(entry1);
                }
            } else if (l < 120L) {
                SampleEntry entry2 = PerformanceReporter.queue500.poll();
                if (entry2 != null && entry2.weight - 0.080000000000000002D > 0.0D) {
                    PerformanceReporter.queue200.enqueueSample(entry2);
                }
            } else {
                SampleEntry entry3 = PerformanceReporter.queue500.poll();
                if (entry3 != null && entry3.weight > 0.10000000000000001D) {
                    PerformanceReporter.queue200.enqueueSample(entry3);
                }
            }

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

            return;
        } catch (InterruptedException ex) {
            running = false;
        }
    }
}
