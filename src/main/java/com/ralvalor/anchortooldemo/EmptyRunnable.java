/*
 * Runnable for LiveStreamingActivity whose run does nothing; it holds the activity but never reads
 * it.
 */
package com.ralvalor.anchortooldemo;

/**
 * LiveStreamingActivity使用：空任务
 */
class EmptyRunnable implements Runnable {

    final LiveStreamingActivity activity;

    EmptyRunnable(LiveStreamingActivity activity) {
        this.activity = activity;
    }

    public void run() {
    }
}
