/*
 * Pages a pull-to-refresh list: it asks its PageLoader for the next page while rows are bound, and
 * appends or replaces rows when parsed results arrive. The loader's callbacks move a Status field
 * through RUNNING (load in flight), HOLDING (load ended), PENDING (may page again) and FINISHED
 * (no more pages). getView reads that status to decide whether to load more. A short page, with
 * fewer than pageItemCount items, fixes totalCount, so that isLastPage can stop paging and show a
 * last-page footer.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest.LoadObserver;
import com.almetor.babysafety_teacher.request.base.PageLoader;
import com.almetor.babysafety_teacher.task.ListAnimThread;
import com.almetor.babysafety_teacher.ui.widget.ListLoadingView;
import com.almetor.babysafety_teacher.util.NetworkUtil;

import java.util.List;

/**
 * 自动分页适配器,可通过监听返回结果通知UI
 * 
 * @param <T>
 * @param <P>
 * @param <H>
 */
public abstract  class PageReqAdapter2<T, P extends PageLoader<T>, H> extends RequestAdapter<T, H> implements
		OnParseObserver<List<T>>, LoadObserver, OnFailSessionObserver,
		OnRefreshListener {

	/** 当前页数 */
	private int currentPage = 1;
	
	protected P request;
	
	protected PullToRefreshBase<? extends ListView> listView;

	protected ListLoadingView footerView;
	
	private View lastPageView;
	
	private Status mStatus = Status.PENDING;
	
	/**
	 * Sentinel meaning the total is not yet known; isLastPage answers false while totalCount holds
	 * it.
	 */
	private final static int RAW_COUNT = -0x1001;
	
	private int totalCount = RAW_COUNT;
	
	/**
	 * Full page size, 30 by default. A parsed page smaller than this is treated as the final one.
	 */
	private final int pageItemCount;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (mStatus) {
		case PENDING:
			// A next-page load starts only when the loader reports at least a full page and the
			// last row is being bound. The loading footer is added at the same time.
			int itemCount = request.getItemCount();
			if (itemCount >= pageItemCount &&
					position == dataList.size() - 1) {
				
				request.loadPage(currentPage + 1);
				 listView.getRefreshableView().addFooterView(
						 getLoadingView(), null, false);
			}
			break;
		case HOLDING:
			// Number of rows now on screen, e.g. first 5 and last 14 visible gives 10.
			int visualCount = Math.abs(listView.getRefreshableView().getLastVisiblePosition() -
					 listView.getRefreshableView().getFirstVisiblePosition()) + 1;
			// With 30 rows and 10 visible, paging is re-armed when row 19 is bound, and only when
			// the network is up.
			if (visualCount < dataList.size() &&
					position == dataList.size() - (visualCount + 1)) {
				if (NetworkUtil.isConnected(context)) {
					mStatus = isLastPage() ? Status.FINISHED : Status.PENDING;
				}
			}
			break;
		case RUNNING:
		case FINISHED:
		}
		
		return super.getView(position, convertView, parent);
	}

	/**
	 * Uses the default page size of 30.
	 */
	public PageReqAdapter2(P request, PullToRefreshBase<? extends ListView> listView, Context context) {
		this(request, listView,	context, 30);
	}

	public PageReqAdapter2(P request, PullToRefreshBase<? extends ListView> listView, Context context, int pageItemCount) {

		super(listView.getRefreshableView(), context);
		this.request = request;
		this.listView = listView;
		this.pageItemCount = pageItemCount;
		// The adapter registers itself for pull-to-refresh and for the loader's parse, load and
		// failure callbacks, so every state change below comes through these hooks.
		this.listView.setOnRefreshListener(this);

		this.request.registerParserObserver(this);
		this.request.registerLoadObserver(this);
		this.request.registerFailObserver(this);
	}

	/**
	 * 请求开始的时候(加载后续页时禁用下拉刷新)
	 */
	@Override
	public void onPreLoadObserver() {
		
		mStatus = Status.RUNNING;
		// Pull-to-refresh is disabled only while a page after the first loads, so a refresh cannot
		// race an append.
		if(request.getPage() > 1) {

			this.listView.setMode(Mode.DISABLED);
		}
	}

	/**
	 * 请求结束
	 */
	@Override
	public void onLoadFinishObserver() {
		
		// Both footers are removed on every finish. Each getter returns the same cached view, so
		// removal matches what was added.
		mStatus = Status.HOLDING;
		this.listView.onRefreshComplete();
		this.listView.setMode(Mode.PULL_FROM_START);
		 listView.getRefreshableView().removeFooterView(
				 getLoadingView());
		 listView.getRefreshableView().removeFooterView(
				 getLastPageFooterView());
		
	}

	@Override
	public void onParseSuccess(List<T> bean) {
		
		this.currentPage = request.getPage();
		if (this.currentPage <= 1) {
			// A first-page result restarts counting, so an earlier short page no longer marks the
			// list as finished.
			totalCount = RAW_COUNT;
		}
		notifyDataSetChanged(bean, this.currentPage <= 1);
		// Example with 30 per page: page 2 returns 12 items, so the list grows to 42, totalCount
		// becomes 42 and the status becomes FINISHED.
		mStatus = bean.size() < pageItemCount ? Status.FINISHED : Status.PENDING;
		if (bean.size() < pageItemCount) {
			totalCount = getCount();
		}
		// The last-page footer appears only after paging past page 1 with a non-empty list. A
		// short first page gets no footer.
		if (isLastPage() && getCount() > 0 && request.getPage() > 1) {
			 listView.getRefreshableView().addFooterView(
					 getLastPageFooterView(), null, false);
		}
		super.onParseSuccess(bean);
	}
	
	@Override
	public void onFailSession(String errorInfo, int failCode) {
		super.onFailSession(errorInfo, failCode);
		// Every failure reaches the superclass, and a toast is shown for every code except 1000.
		if (failCode != 1000) {
			displayToast(errorInfo);
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshPage(false);
	}

	/**
	 * 刷新数据列表并开启动画
	 */
	public void refreshPage() {
		refreshPage(true);
	}
	
	/**
	 * 刷新数据列表
	 * @param enableStartAnim 是否开启动画
	 */
	public void refreshPage(boolean enableStartAnim) {
		if (enableStartAnim) {
			// The animated path only posts ListAnimThread after 300 ms and does not call
			// loadFirstPage here. The plain path loads page 1 at once.
			listView.postDelayed(new ListAnimThread(listView), 300);
		} else {
			request.loadFirstPage();
		}
		
	}
	
	/**
	 * 更新数据
	 * 
	 * @param assetInfoList
	 * @param isRefresh 是否为第一页
	 */
	private void notifyDataSetChanged(List<T> assetInfoList, boolean isRefresh) {
		// Page 1 replaces the rows and later pages append.
		if (isRefresh) {
			this.dataList.clear();
		}
		this.dataList.addAll(assetInfoList);
		this.notifyDataSetChanged();
	}
	
	private boolean isLastPage() {
		if (totalCount == RAW_COUNT) {
			return false;
		}
		return getCount() >= totalCount;
	}

	/**
	 * One footer instance is created lazily and reused. Its text is reset on each call.
	 */
	protected ListLoadingView getLoadingView() {
		if (null == footerView) {
			footerView = new ListLoadingView(context);
		}
		footerView.setListFooter("正在加载...", true);
		return footerView;
	}
	
	private View getLastPageFooterView() {
		if (lastPageView != null) {
			return lastPageView;
		}
		
		// One dip in pixels, so the footer gets 5dp of padding above and below.
		int padding = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 1, context.getResources()
						.getDisplayMetrics());
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		layout.setPadding(0, padding * 5, 0, padding * 5);
		
		TextView textView = new TextView(context);
		textView.setId(R.id.no_data_text_view_text);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		textView.setGravity(Gravity.CENTER);
		textView.setTextColor(Color.GRAY);
		textView.setText("已经是最后一页啦");
		
		layout.addView(textView, params);
		lastPageView = layout;
		
		return lastPageView;
	}
	
	/**
	 * Removes one row and redraws. The position must be within the list's range.
	 */
	public void notifyData(int position) {
		dataList.remove(position);
		notifyDataSetChanged();
	}
}
