package com.ralvalor.anchortooldemo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.l;

class GiftsRefreshListener implements l {
	final GitfsFragment fragment;
	GiftsRefreshListener(GitfsFragment fragment) {
		this.fragment = fragment;
	}
	
	// 下拉刷新
	@Override
	public void a(PullToRefreshBase refreshView) {
		// hasMore and isLoading select the branch in GiftsResponseHandler.
		this.fragment.hasMore = true;
		this.fragment.totalCount = 0;
		fragment.pageSize = 20;
		fragment.pageOffset = 0;
		fragment.loadGifts();
	}
	// 上拉加载
	@Override
	public void b(PullToRefreshBase refreshView) {
		this.fragment.isLoading = true;
		// totalCount counts pages, not records. Page 2 requests offset 40.
		this.fragment.totalCount = this.fragment.totalCount + 1;
		fragment.pageSize = 20;
		fragment.pageOffset = fragment.totalCount * 20;
		fragment.loadGifts();
	}
}
