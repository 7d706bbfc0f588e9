package com.almetor.babysafety_teacher.ui.send;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;

public abstract class BaseListActivity2 extends BaseFragmentActivity implements View.OnClickListener {

	private BaseAdapter adapter;
	protected PtrSmListView ptrListView;
	

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.common_list_view_layout2);

		findViewById(R.id.right_text_id).setOnClickListener(this);

		ptrListView = (PtrSmListView) findViewById(R.id.common_list_view_id);
		

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				openItem.setWidth((int) (75 * getApp().getPadding2()));
				openItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(openItem);
			}
		};
		ptrListView.getRefreshableView().setMenuCreator(creator);
		
		adapter = getAdapter();
		
	}

	public abstract BaseAdapter getAdapter();

	@Override
	protected void onResume() {
		super.onResume();
		adapter.notifyDataSetChanged();
	}
}
