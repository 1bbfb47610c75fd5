/*
 * Ends GiftsFragment's pull-to-refresh animation. Message 0 closes a pull-down and clears hasMore;
 * message 1 closes a pull-up and clears isLoading. GiftsResponseHandler picks its branch from
 * those two flags.
 */
package com.ralvalor.anchortooldemo;

import android.os.Handler;
import android.os.Message;

class GiftsHandler extends Handler {
	final GiftsFragment fragment;
	GiftsHandler(GiftsFragment fragment) {
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				this.fragment.refreshList.onRefreshComplete();
				this.fragment.hasMore = false;
				break;
			case 1:
				this.fragment.refreshList.onRefreshComplete();
				this.fragment.isLoading = false;
				break;
		}
	}
}
