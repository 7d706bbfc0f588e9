/*
 * SMS receiver list that hides each row's tip view and otherwise renders as BaseSmsRecvAdapter
 * does.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.SelReceiver;

public class L_SmsAllRecvAdapter extends BaseSmsRecvAdapter {

	public L_SmsAllRecvAdapter(PullToRefreshListView listView, Context context) {
		super(listView, context);
	}

	@Override
	public void initView(Holder holder, int position, View view,
			ViewGroup parent, SelReceiver i) {
		// The tip is hidden before the base initView runs, so the base call can still change it.
		holder.tip.setVisibility(View.INVISIBLE);
		super.initView(holder, position, view, parent, i);
	}
}
