package com.almetor.babysafety_teacher.ui.send;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;

public abstract class BaseListActivity extends BaseFragmentActivity implements View.OnClickListener {

	private BaseAdapter adapter;
	protected PullToRefreshListView ptrListView;

	protected TextView tipsText;
	protected ImageView tipsImg;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.common_list_view_layout);

		findViewById(R.id.right_text_id).setOnClickListener(this);

		ptrListView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);

		tipsImg = (ImageView) findViewById(R.id.record_list_prompt_icon);
		tipsText = (TextView) findViewById(R.id.record_list_prompt_text);
		
		adapter = getAdapter((PullToRefreshListView) findViewById(R.id.common_list_view_id));
	}

	public abstract BaseAdapter getAdapter(PullToRefreshListView listView);

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
