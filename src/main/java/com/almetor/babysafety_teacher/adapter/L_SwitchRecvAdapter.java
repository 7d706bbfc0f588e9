/*
 * Receiver list with pull-to-refresh turned off. Its rows hide the badge, content and time views
 * and left-align the remaining layout, and taps do nothing.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.holder.ImHolder;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;

public class L_SwitchRecvAdapter extends L_AllImRecvAdapter{

	public L_SwitchRecvAdapter(Context context, PullToRefreshListView listView) {
		super(context, listView);
		// Pulling is disabled before initData loads the list.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		initData();
	}

	@Override
	public void initView(ImHolder holder, int position, View view,
			ViewGroup parent, ChatReceiver2 i) {
		// Base rendering runs first so these hides override whatever it set.
		super.initView(holder, position, view, parent, i);
		holder.badgeView.setVisibility(View.GONE);
		holder.content.setVisibility(View.GONE);
		holder.time.setVisibility(View.GONE);
		// Relies on the row layout: the image view's grandparent must be a LinearLayout holding a
		// RelativeLayout with common_relative_layout_id, or a cast or null error follows.
		LinearLayout viewParent = (LinearLayout) holder.imageView.getParent().getParent();
		((RelativeLayout)viewParent.findViewById(R.id.common_relative_layout_id)).setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
	}
	
	/**
	 * Left empty so tapping a row has no effect, replacing the inherited handler.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}
}
