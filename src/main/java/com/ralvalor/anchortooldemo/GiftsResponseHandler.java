/*
 * Handles replies to gifts-log requests for GiftsFragment. A successful body is parsed with a new
 * GiftsLogParser, and the fragment's flags decide what happens next. An initial load replaces the
 * list and hides the loading text. A pull-up appends one page and a pull-down replaces the list;
 * each then posts message 1 or 0 to GiftsHandler, which ends the animation and clears its flag.
 */
package com.ralvalor.anchortooldemo;

import android.os.Message;
import android.view.View;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;
import org.json.JSONObject;

class GiftsResponseHandler extends AsyncHttpResponseHandler {
	final GiftsFragment fragment;
	
	GiftsResponseHandler(GiftsFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onFailure(int statusCode, Header[] headers,
			byte[] responseBody, Throwable error) {
		// Ends a refresh or a load-more that is under way, as a reply would.
		this.fragment.handler.sendEmptyMessage(0);
		this.fragment.handler.sendEmptyMessage(1);
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] response) {
		try {
			String jsonString = new String(response, "UTF-8");
			JSONObject jsonObject = new JSONObject(jsonString);
			this.fragment.dataLoader = new GiftsLogParser(this.fragment, jsonObject);
			// 第一次打开明细时
			if (this.fragment.totalCount == 0 && !this.fragment.hasMore) {
				this.fragment.giftRecords = this.fragment.dataLoader.parseRecords();
				this.fragment.adapter.notifyDataSetChanged();
				this.fragment.loadingText.setVisibility(View.GONE); // 隐藏loading
			}
			if (this.fragment.isLoading) {// 上拉加载
				// The previous page is emptied before it is replaced. Its records were already
				// copied into giftRecords, so they stay in the list.
				if(this.fragment.pendingGifts != null) {
					this.fragment.pendingGifts.clear();
				}
				this.fragment.pendingGifts = this.fragment.dataLoader.parseRecords();
				this.fragment.giftRecords.addAll(this.fragment.pendingGifts);
				this.fragment.adapter.notifyDataSetChanged();
				Message loadMsg = new Message();
				loadMsg.what = 1;
				// Even with no delay, the message goes through the handler's queue and is not
				// handled inline.
				this.fragment.handler.sendMessageDelayed(loadMsg, 0);
			}
			if (this.fragment.hasMore) {// 下拉刷新
				// The old list is emptied and then replaced by a new one; because the adapter
				// reads giftRecords on each call, it sees the new list.
				this.fragment.giftRecords.clear();
				this.fragment.giftRecords = this.fragment.dataLoader.parseRecords();
				this.fragment.adapter.notifyDataSetChanged();
				Message msg = new Message();
				msg.what = 0;
				this.fragment.handler.sendMessageDelayed(msg, 0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
