/*
 * Sets GiftsFragment's paging fields and flags before each gifts request. Pulling down resets to
 * the first page of 20 and sets hasMore; pulling up sets isLoading and moves to the next page.
 * GiftsResponseHandler reads these flags to decide whether to replace the records or append to
 * them.
 */
package com.ralvalor.anchortooldemo;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class GiftsRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final GiftsFragment fragment;
	GiftsRefreshListener(GiftsFragment fragment) {
		this.fragment = fragment;
	}
	
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.fragment.hasMore = true;
		this.fragment.totalCount = 0;
		fragment.pageSize = 20;
		fragment.pageOffset = 0;
		fragment.loadGifts();
	}
	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.fragment.isLoading = true;
		this.fragment.totalCount = this.fragment.totalCount + 1;
		fragment.pageSize = 20;
		// totalCount acts as the page index, so the second pull-up after a reset asks from offset
		// 40.
		fragment.pageOffset = fragment.totalCount * 20;
		fragment.loadGifts();
	}
}
