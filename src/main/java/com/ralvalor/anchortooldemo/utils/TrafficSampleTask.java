/*
 * Timer task for FlowMonitor that samples the uid's sent bytes each second. It adds the computed
 * rate to the monitor's totalKb and posts message 1001 with a level and a rate text.
 */
package com.ralvalor.anchortooldemo.utils;

import android.net.TrafficStats;
import android.os.Message;

import java.util.TimerTask;

class TrafficSampleTask extends TimerTask {
	final FlowMonitor monitor;
	private long lastTime;
	private long lastBytes = 0;
	private int uid;

	TrafficSampleTask(FlowMonitor monitor, int uid) {
		this.monitor = monitor;
		this.uid = uid;
	}

	@Override
	public void run() {
		if (monitor.stopped.get()) {
			cancel();
		} else {
			long totalTxBytes = TrafficStats.getUidTxBytes(uid);

			// The first sample, or any sample taken while the counter reads 0, only records the
			// baseline.
			if (lastBytes == 0) {
				lastBytes = totalTxBytes;
				lastTime = System.currentTimeMillis();
			} else {
				long curTime = System.currentTimeMillis();
				int netState = 0;
				int diffSecs = 0;
				diffSecs = (int) ((totalTxBytes - lastBytes) / (curTime - lastTime));
				monitor.totalKb += diffSecs;
				lastBytes = totalTxBytes;
				lastTime = curTime;
				// Drops any older sample the handler has not yet processed, so only the newest one
				// is shown.
				monitor.handler.removeMessages(1001);

				Message msg = monitor.handler.obtainMessage(1001);
				// For example, a rate of 120 gives level 2; 150 and above gives 1, and below 100
				// gives 3.
				if (diffSecs >= 150) {
					netState = 1;
				} else if (diffSecs >= 100) {
					netState = 2;
				} else {
					netState = 3;
				}
				msg.arg1 = netState;
				msg.obj = String.valueOf(diffSecs) + "kb/s";
				msg.sendToTarget();

			}
		}
	}
}
