/*
 * Drives paging for BeanFragment's pull-to-refresh list. Pulling down resets to the first page of
 * 20, pulling up moves one page on, and both then call loadBeans with the new values.
 */
package com.ralvalor.anchortooldemo;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

class BeanRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final BeanFragment fragment;
	BeanRefreshListener(BeanFragment fragment) {
		this.fragment = fragment;
	}
	
	// 下拉刷新
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.loading = true;
		fragment.page = 0;
		fragment.pageSize = 20;
		fragment.offset = 0;
		fragment.loadBeans();
	}
	// 上拉加载
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        fragment.refreshing = true;
		fragment.page += 1;
		// The offset is the page times 20, so the third pull-up after a reset asks from item 60.
		fragment.offset = fragment.page * 20;
		fragment.pageSize = 20;
		fragment.loadBeans();
	}
}
