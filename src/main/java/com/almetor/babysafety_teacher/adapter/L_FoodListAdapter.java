/*
 * Food list adapter whose only change is the tap action: it opens the food detail screen for the
 * tapped item's id with a fixed extra argument of 1.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.leader.ui.send.food.L_FoodDetActivity;
import com.almetor.babysafety_teacher.request.FoodListRequest;

public class L_FoodListAdapter extends FoodListAdapter {
	public L_FoodListAdapter(FoodListRequest req,
			PullToRefreshListView listView, Context context) {
		super(req, listView, context);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position-1 skips one leading row. context must be an Activity, or the cast throws.
		L_FoodDetActivity._startActivity((Activity)context, getItem(position-1).getId(),1);
	}
}
