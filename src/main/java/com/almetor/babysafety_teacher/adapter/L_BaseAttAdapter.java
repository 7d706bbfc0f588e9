/*
 * Attendance list that splits each loaded student list into five buckets: all, checked in, not
 * checked in, checked out and not checked out. After every parse it rebuilds the buckets and
 * reports their sizes to an optional notifier. notifyDataSetChanged(mode) swaps the displayed list
 * to one bucket and scrolls to the top. Each row shows its in and out times as colored HTML
 * trimmed to hour:minute, and hides whichever line the current mode is not about. refreshPage
 * stores a time in the request before refreshing.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.AttListener;
import com.almetor.babysafety_teacher.adapter.holder.AttHolder;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.request.BaseAttReq;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public abstract class L_BaseAttAdapter<T extends AttListener, P extends BaseAttReq<T>> extends BaseRequestAdapter<T, P, AttHolder> {
	
	/**
	 * The mode values double as indices into data, so they must stay 0 to 4 in this order.
	 */
	public static final int default_ = 0;
	public static final int inCheck = 1;
	public static final int inUnCheck = 2;
	public static final int outCheck  = 3;
	public static final int outUnCheck = 4;
	
	private DataSetNotifier notifier;
	
	private int mode = default_;
	/**
	 * Index 0 holds all rows, 1 checked in, 2 not checked in, 3 checked out and 4 not checked out.
	 */
	private List<List<T>> data = new ArrayList<List<T>>(5);
	
	public interface DataSetNotifier {
		void outQuantity(int allStuCount, int yesInCount, int noInCount, int yesOutCount, int noOutCount);
	}
	
	public L_BaseAttAdapter(P request, PullToRefreshListView lv, DataSetNotifier notifier) {
		super(request, lv, lv.getContext());
		this.notifier = notifier;
		// The buckets exist before any parse, so switching mode before data arrives shows an empty
		// list.
		for(int i = 0;i < 5;i++) data.add(new ArrayList<T>());
		// A transparent selector means tapped rows show no highlight.
		lv.getRefreshableView().setSelector(new ColorDrawable(0));
		lv.getRefreshableView().setHeaderDividersEnabled(false);
		lv.getRefreshableView().setFooterDividersEnabled(false);
		lv.setAdapter(this);
	}
	
	public L_BaseAttAdapter(P request, PullToRefreshListView lv) {
		this(request, lv, null);
	}

	@Override
	public View getRawView(Context c) {
		return LayoutInflater.from(c).inflate(R.layout.stu_attend_detail_item, null);
	}
	
	@Override
	public AttHolder initHolder(View v) {
		AttHolder h = new AttHolder();
		h.avatar = (ImageView) v.findViewById(R.id.stu_attend_icon);
		h.name = (TextView) v.findViewById(R.id.stu_attend_name);
		h.inTime = (TextView) v.findViewById(R.id.stu_attend_in_time);
		h.parent1 = (TextView) v.findViewById(R.id.stu_attend_parent1);
		h.outTime = (TextView) v.findViewById(R.id.stu_attend_out_time);
		h.parent2 = (TextView) v.findViewById(R.id.stu_attend_parent2);
		return h;
	}
	
	@Override
	public void initView(AttHolder h, int position, View convertView, ViewGroup parent, T t) {

		ImageLoader.getInstance().displayImage(t.getAvatar() == null ? "" : t.getAvatar(), h.avatar, AppManager.getInstance().getDefAvatarOp());
		h.name.setText(TextUtils.isEmpty(t.getName()) ? "" : t.getName());
		
		// A missing time is shown in red with dashes; a present one is grey, and any "yyyy-MM-dd
		// hh:mm:ss" part is cut to "hh:mm", so "08:05:30" after the date becomes "08:05".
		String in = TextUtils.isEmpty(t.getInTime()) ? "<font color=\"#EA0000\">入园时间: - - </font>" : String.format("<font color=\"#b3b3b3\">入园时间: %s</font>", t.getInTime()).replaceAll("\\d{1,4}-\\d{1,2}-\\d{1,2}\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", "$1");
		String out = TextUtils.isEmpty(t.getOutTime()) ? "<font color=\"#EA0000\">离园时间: - - </font>" : String.format("<font color=\"#b3b3b3\">离园时间: %s</font>", t.getOutTime()).replaceAll("\\d{1,4}-\\d{1,2}-\\d{1,2}\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", "$1");
		
		h.inTime.setText(Html.fromHtml(in));
		h.outTime.setText(Html.fromHtml(out));
		
		((ViewGroup) h.inTime.getParent()).setVisibility(mode == default_ || mode == inCheck || mode == inUnCheck ? View.VISIBLE : View.GONE);
		((ViewGroup) h.outTime.getParent()).setVisibility(mode == default_ || mode == outCheck || mode == outUnCheck ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onParseSuccess(List<T> data) {
		// The base gets the full parsed list before the buckets are rebuilt from that same list.
		super.onParseSuccess(data);
		// Clearing first makes a re-parse replace the buckets instead of appending to them.
		for(List<T> d : this.data) d.clear();
		for(T t : data) {
			this.data.get(0).add(t);
			// Each row lands in bucket 0 plus exactly one of 1 or 2 and one of 3 or 4; with 10
			// students of whom 7 came in, the in counts are 7 and 3.
			if(TextUtils.isEmpty(t.getInTime())) this.data.get(2).add(t);
			else this.data.get(1).add(t);
			if(TextUtils.isEmpty(t.getOutTime())) this.data.get(4).add(t);
			else this.data.get(3).add(t);
		}
		if(notifier != null) notifier.outQuantity(
				this.data.get(0).size(),
				this.data.get(1).size(),
				this.data.get(2).size(),
				this.data.get(3).size(),
				this.data.get(4).size());
	}
	
	public void notifyDataSetChanged(int mode) {
		this.mode = mode;
		// The displayed list now refers to the bucket itself, not a copy.
		dataList = data.get(mode);
		super.notifyDataSetChanged();
		// Jumps to the top because the new bucket may be shorter than the old scroll position.
		listView.setSelection(0);
	}
	
	public void refreshPage(Calendar c) {
		refreshPage(c.getTimeInMillis());
	}
	
	/**
	 * The request's time is set before refreshing so the reload queries that day.
	 */
	public void refreshPage(long time) {
		request.setTime(time);
		super.refreshPage();
	}
}
