/*
 * Recipe list with a title button that opens L_AddFoodActivity for a result. When any child screen
 * returns RESULT_OK, the list is reloaded through the adapter kept from getAdapter.
 */
package com.almetor.babysafety_teacher.leader.ui.send.food;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.L_FoodListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.FoodListRequest;
import com.almetor.babysafety_teacher.ui.send.BaseListActivity;

/**
 * 
 * 食谱列表，从添加页面成功返回后刷新列表
 * 
 */
@HandleTitleBar(showBackBtn = true,showTitleText=R.string.title_food_record_id,showRightText=R.string.title_new_food_id)
public class L_FoodListActivity extends BaseListActivity {

	public static final int REQUEST_CODE = 1;

	private L_FoodListAdapter adapter;
	
	@Override
	public BaseAdapter getAdapter(PullToRefreshListView listView) {
		// The adapter is stored as well as returned so that onActivityResult can call refreshPage
		// on it later.
		return adapter = new L_FoodListAdapter(new FoodListRequest(), listView,this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			// REQUEST_CODE is 1 here, but the refresh below does not check the request code.
			startActivityForResult(new Intent(this, L_AddFoodActivity.class),
					REQUEST_CODE);
			break;
		default:
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The list refreshes on any OK result, whatever the request code; a cancelled add leaves
		// the list as it is.
		if (resultCode==Activity.RESULT_OK) {
			adapter.refreshPage();
		}
	}
	
}
