/*
 * Runnable that puts a pull-to-refresh list into its refreshing state when run, so it can be
 * posted to run later; a null list makes it do nothing.
 */
package com.almetor.babysafety_teacher.task;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 使listview显示下拉刷新动画的线程
 *
 */
public class ListAnimThread implements Runnable {
	private PullToRefreshBase<? extends ListView> listView;

	public ListAnimThread(PullToRefreshBase<? extends ListView> listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		if(listView != null)
			listView.setRefreshing();
	}
}
