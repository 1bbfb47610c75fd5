/*
 * Tracks the app's sent traffic for a session. The constructor starts a one-second timer running
 * TrafficSampleTask, which adds to totalKb and posts message 1001 to the given handler.
 * updateSignal reads the arg1 level and obj text that the task puts in that message. getFlowText
 * and getElapsedTime format the totals for display, and stop sets the shared stopped flag and
 * cancels the timer.
 */
package com.ralvalor.anchortooldemo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anchortooldemo.R;

import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

public class FlowMonitor {
	Handler handler;
	private Context context;
	private Timer timer;
	private int signalLevel;
	private long startTime;
	/**
	 * Written by the timer thread and read here on the caller's thread.
	 */
	double totalKb;
	AtomicBoolean stopped;

	public FlowMonitor(Handler handler, Context context) {
		this.stopped = new AtomicBoolean(false);
		this.handler = handler;
		this.context = context;

		int uid = DeviceUtil.getAppUid(context);
		TrafficSampleTask task = new TrafficSampleTask(this, uid);
		this.timer = new Timer();
		this.timer.schedule(task, 0L, 1000L);
		this.startTime = System.currentTimeMillis();
	}

	public String getElapsedTime() {
		// For example, 3725 seconds formats as 01:02:05.
		long secs = (System.currentTimeMillis() - this.startTime) / 1000L;
		long seconds = secs % 60L;
		long minutes = secs / 60L % 60L;
		long hours = secs / 3600L;
		return String.format("%02d:%02d:%02d", new Object[] { hours, minutes,
				seconds });
	}

	public void updateSignal(LinearLayout signalLayout,
			ImageView signalImage, TextView netInfoText, Message msg) {
		if (!signalLayout.isShown()) {
			signalLayout.setVisibility(View.VISIBLE);
		}
		int level = msg.arg1;
		String szNetInfo = (String) msg.obj;
		// 只有当级别变化时才设置图像
		if (signalLevel != level) {
			signalLevel = level;
			switch (level) {
			case 1:
				signalImage.setImageResource(R.drawable.ic_5signal);
				break;
			case 2:
				signalImage.setImageResource(R.drawable.ic_4singal);
				break;
			case 3:
				signalImage.setImageResource(R.drawable.ic_3signal);
				break;
			default:
				break;
			}
		}
		netInfoText.setText(szNetInfo);
	}

	public String getFlowText() {
		int index = 0;
		String unit = "KB";
		// Steps through MB and GB by dividing by 1024; for example, 1536 KB shows as 1.5MB.
		while ((this.totalKb >= 1024.0D) && (index <= 2)) {
			this.totalKb /= 1024.0D;
			switch (++index) {
			case 1:
				unit = "MB";
				break;
			case 2:
				unit = "GB";
			}
		}
		return this.context.getString(R.string.cost_flow)
				+ String.format("%.1f%s", new Object[] {
						Double.valueOf(this.totalKb), unit });
	}

	public void stop() {
		this.stopped.set(true);
		// cancel stops further runs; a run already under way sees stopped and cancels itself.
		this.timer.purge();
		this.timer.cancel();
	}
}
