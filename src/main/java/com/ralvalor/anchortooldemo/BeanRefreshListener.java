package com.ralvalor.anchortooldemo;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.l;

class BeanRefreshListener implements l {
	final BeanFragment fragment;
	BeanRefreshListener(BeanFragment fragment) {
		this.fragment = fragment;
	}
	
	// 下拉刷新
	@Override
	public void a(PullToRefreshBase refreshView) {
		// Pull-down resets to page 0.
		fragment.loading = true;
		fragment.page = 0;
		fragment.pageSize = 20;
		fragment.offset = 0;
		fragment.loadBeans();
	}
	// 上拉加载
	@Override
	public void b(PullToRefreshBase refreshView) {
        fragment.refreshing = true;
		fragment.page += 1;
		// Page 2 requests offset 40.
		fragment.offset = fragment.page * 20;
		fragment.pageSize = 20;
		fragment.loadBeans();
	}
}
