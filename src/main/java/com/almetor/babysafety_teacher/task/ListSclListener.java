/*
 * Deprecated keyboard-aware scroller for a ListView, using the same layout-pass logic as
 * BaseSclListener but with fixed actions. On the first pass where the keyboard takes more than a
 * third of the screen and would cover the target, the list smooth-scrolls by the overlap over 300
 * ms. When the keyboard drops below that third, the state resets without scrolling back. All
 * constructors funnel into the first one, which registers the listener on the root layout, and
 * scrollList re-arms the scroll.
 */
package com.almetor.babysafety_teacher.task;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.util.LogUtil;

/**
 * 弹出键盘时会在listview顶端增加view,造成回显listview的位置的问题
 * 此类 解决类似问题
 * @see BaseSclListener
 *
 */
@Deprecated
public class ListSclListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private boolean showFlag = true,hideFlag = false;
	private Activity context;
	private ListView listView;
	private int[] location = new int[2];
	private View kbUpperView;
	private int height,screenHeight,offsetHeight;
	/**键盘的关联高度*/
	private int referHeight;
	private Rect r = new Rect();
	/**
	 * 弹出键盘时会在listview顶端增加view,造成回显listview的位置的问题,此类 解决类似问题
	 * @param listView 显示数据列表的主要view
	 * @param layoutView 根布局
	 * @param kbUpperView 键盘顶层的View,一般为listview的刷新头
	 * @param targetView 弹出键盘需要显示的主View
	 */
	public ListSclListener(ListView listView,View layoutView,View kbUpperView,View targetView) {
		this.listView = listView;
		this.kbUpperView = kbUpperView;
		// Unlike BaseSclListener, the Activity is taken from the list's context.
		context = (Activity) listView.getContext();
		if(context != null && context.getWindowManager() != null)
		screenHeight = context.getWindowManager().getDefaultDisplay().getHeight();
		referHeight = screenHeight / 3;
		targetView.getLocationOnScreen(location);
		height = location[1];
		ViewTreeObserver vto = layoutView.getViewTreeObserver();
		if (vto != null)
			vto.addOnGlobalLayoutListener(this);
	}

	public ListSclListener(PullToRefreshListView listView,View layoutView,PopupWindow popup,View targetView){
		// The pull-to-refresh wrapper is unwrapped to its inner ListView, and the popup's content
		// view becomes the keyboard-top view.
		this(listView.getRefreshableView(), layoutView,popup.getContentView(),targetView);
	}

	public ListSclListener(ListView listView, View contentView, PopupWindow popup, View targetView) {
		this(listView, contentView,popup.getContentView(),targetView);
	}

	public ListSclListener(PullToRefreshListView layout, View contentView, View kbUpperView, View targetView) {
		this(layout.getRefreshableView(), contentView, kbUpperView,targetView);
	}

	@Override
	public void onGlobalLayout() {
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// Keyboard height estimate: for example, screen 1920 with a visible frame of 1120 gives
		// 800.
		int h = screenHeight - (r.bottom - r.top);
		int k = kbUpperView == null ? 0 : kbUpperView.getHeight();
		int offsetH = h + k - (screenHeight - height);
		//当布局的隐藏与显示的高度差大于键盘关联高度时，软键盘正在显示或隐藏
		if(h > referHeight && offsetH > 0&& showFlag){
			offsetHeight = offsetH;
			// Scrolls by offsetHeight pixels with a 300 ms animation.
			listView.smoothScrollBy(offsetHeight, 300);
			showFlag = false;
			hideFlag = true;
		}else if(h < referHeight && hideFlag){
			// There is no backward scroll here. Clearing height and hideFlag stops later passes
			// from scrolling until scrollList re-arms them.
			height = 0;
			hideFlag = false;
		}
		LogUtil.d("onGlobalLayout keyboardHeight:"+h+"-----offsetH:"+offsetH+"-----screenHeight:"+screenHeight);
	}

	public void scrollList(View view) {
		view.getLocationOnScreen(location);
		// Targets a point two fifths of the way down the view and re-arms the forward scroll.
		height = location[1] + view.getHeight() * 2 / 5;
		showFlag = true;
	}
}
