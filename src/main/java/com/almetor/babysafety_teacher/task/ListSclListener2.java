/*
 * BaseSclListener for a ListView. When the keyboard appears, the list smooth-scrolls by the
 * computed overlap over 300 ms; when it hides, nothing is undone. The constructors accept a popup,
 * a pull-to-refresh wrapper or a plain list, and the wrapper is unwrapped to its inner ListView.
 */
package com.almetor.babysafety_teacher.task;

import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ListSclListener2 extends BaseSclListener<ListView>{

	public ListSclListener2(ListView listView, View layoutView, PopupWindow popup,
			View targetView) {
		super(listView, layoutView, popup, targetView);
	}
	
	public ListSclListener2(PullToRefreshListView layout, View contentView, View kbUpperView, View targetView) {
		super(layout.getRefreshableView(), contentView,kbUpperView, targetView);
	}

	public ListSclListener2(ListView layout, View contentView, View kbUpperView, View targetView) {
		super(layout, contentView,kbUpperView, targetView);
	}
	
	@Override
	public void forwardScrollBy(ListView listView,int offset) {
		listView.smoothScrollBy(offset, 300);
	}

	/**
	 * Empty, so the list keeps its scrolled position after the keyboard closes.
	 */
	@Override
	public void backScrollBy(ListView listView,int offset) {
	}

}
