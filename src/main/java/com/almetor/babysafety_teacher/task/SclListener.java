/*
 * BaseSclListener for a ScrollView. When the keyboard shows, it adds bottom padding equal to the
 * keyboard-top view's height and scrolls by the overlap; when the keyboard hides, it only removes
 * the padding.
 */
package com.almetor.babysafety_teacher.task;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.ScrollView;

public class SclListener extends BaseSclListener<ScrollView> {

	public SclListener(ScrollView t, View layoutView, PopupWindow popup,View targetView) {
		super(t, layoutView, popup, targetView);
	}
	
	public SclListener(ScrollView t, View layoutView, View kbUpperView, View targetView) {
		super(t, layoutView, kbUpperView, targetView);
	}

	@Override
	public void forwardScrollBy(ScrollView scrollView,int offset) {
		// The padding lets the content scroll far enough to sit above the keyboard-top view.
		scrollView.setPadding(0, 0, 0, getKbUpperView().getHeight());
		scrollView.scrollBy(0,offset);
	}

	@Override
	public void backScrollBy(ScrollView scrollView,int offset) {
		scrollView.setPadding(0, 0, 0, 0);
	}

	@Override
	public void scrollList(View view) {
		// Unlike the base version, the target point is the view's top edge, not two fifths of the
		// way down.
		view.getLocationOnScreen(location);//位置校正
		setHeight(location[1]);
		setShowFlag(true);
	}
}
