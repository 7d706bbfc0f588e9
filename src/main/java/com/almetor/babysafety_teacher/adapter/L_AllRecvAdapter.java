/*
 * A receiver list that triggers the base adapter's refresh as soon as it is constructed.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class L_AllRecvAdapter extends BaseRecvAdapter {
	
	public L_AllRecvAdapter(PullToRefreshListView lv, Context c) {
		super(lv, c);
		refresh();
	}
}
