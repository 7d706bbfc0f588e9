package com.almetor.babysafety_teacher.ui.send;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.handmark.pulltorefresh.library.PtrSmListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.fragment.BaseFragment;

public abstract class BaseListFragment extends BaseFragment{

	private BaseAdapter adapter;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		PtrSmListView ptrListView = (PtrSmListView) inflater.inflate(R.layout.common_pull_list_view,null);

		SwipeMenuCreator creator = new SwipeMenuCreator() {

			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
				openItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
				openItem.setWidth((int) (75 * getApp().getPadding2()));
				openItem.setIcon(R.drawable.ic_delete);
				menu.addMenuItem(openItem);
			}
		};
		ptrListView.getRefreshableView().setMenuCreator(creator);
		adapter = getAdapter(ptrListView);

		return ptrListView;
	}

	public abstract BaseAdapter getAdapter(PtrSmListView listView);

	@Override
	public void onResume() {
		super.onResume();
		if(adapter != null)
			adapter.notifyDataSetChanged();
	}
}
