/*
 * Watches layout passes of a root view to detect the soft keyboard and move a list, scroll view or
 * similar so that a target view stays above it. The constructor records the target's screen top
 * and registers itself, so building an instance is enough to start listening. Each pass estimates
 * the keyboard height: the first pass above a third of the screen calls forwardScrollBy once, and
 * a later pass below that third calls backScrollBy once. Subclasses supply those two actions, and
 * scrollList re-arms the forward scroll for a new target.
 */
package com.almetor.babysafety_teacher.task;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.PopupWindow;

import com.almetor.babysafety_teacher.util.LogUtil;

public abstract class BaseSclListener<T extends View> implements
		ViewTreeObserver.OnGlobalLayoutListener {
	/**
	 * showFlag allows one forward scroll until it is re-armed. hideFlag is set only after a
	 * forward scroll, so each backScrollBy pairs with one forward scroll.
	 */
	private boolean showFlag = true, hideFlag = false;
	private Activity context;
	/**
	 * Shared buffer filled by getLocationOnScreen; subclasses and getLocation use this same array.
	 */
	protected int[] location = new int[2];
	private T t;
	private View layoutView;
	private View kbUpperView;
	/**
	 * height is the screen y that the keyboard must not cover. offsetHeight remembers the last
	 * forward scroll so the back action can undo it.
	 */
	private int height, screenHeight, offsetHeight;
	/**键盘的关联高度*/
	private int referHeight;
	private Rect r = new Rect();

	/**
	 * BaseSclListener的子类需要响应键盘弹出的行为做具体实现，比如让listview滚动一定高度、让scrollview滚动一定高度、缩小viewpager的一定高度
	 * 
	 * @param t
	 *            listview or scrollview or viewpager
	 * @param layoutView
	 *            根布局
	 * @param kbUpperView
	 *            键盘顶层的View
	 * @param targetView
	 *            弹出键盘需要显示的主View
	 */
	public BaseSclListener(T t, View layoutView, View kbUpperView,
			View targetView) {
		this.t = t;
		this.kbUpperView = kbUpperView;
		this.layoutView = layoutView;
		// The keyboard-top view must belong to an Activity, because the window and display are
		// read from it.
		context = (Activity) kbUpperView.getContext();
		if(context != null && context.getWindowManager() != null)
		screenHeight = context.getWindowManager().getDefaultDisplay()
				.getHeight();
		// If the window manager was missing, screenHeight is still 0, which makes referHeight 0 as
		// well.
		referHeight = screenHeight / 3;
		targetView.getLocationOnScreen(location);
		height = location[1];
		ViewTreeObserver vto = layoutView.getViewTreeObserver();
		if (vto != null)
			vto.addOnGlobalLayoutListener(this);
	}
	
	public BaseSclListener(T t, View layoutView, PopupWindow popup,
			View targetView) {
		this(t, layoutView, popup.getContentView(), targetView);
	}

	@Override
	public void onGlobalLayout() {
		context.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
		// Screen height minus the visible frame height estimates the keyboard height.
		int h = screenHeight - (r.bottom - r.top);
		int k = kbUpperView == null ? 0 : kbUpperView.getHeight();
		// Worked example: screen 1920, target top 1500, keyboard 800 and upper view 100 give 800 +
		// 100 - (1920 - 1500) = 480 px to scroll. A result that is not positive means the target
		// is already visible.
		int offsetH = h + k - (screenHeight - height);
		// 当布局的隐藏与显示的高度差大于键盘关联高度时，软键盘正在显示或隐藏
		if (h > referHeight && offsetH > 0 && showFlag) {
			offsetHeight = offsetH;
			forwardScrollBy(t, offsetHeight);
			showFlag = false;
			hideFlag = true;
		} else if (h < referHeight && hideFlag) {
			// 还原布局显示
			backScrollBy(t, -offsetHeight);
			// With height at 0, offsetH is normally negative on later passes, so no forward scroll
			// happens until scrollList or setHeight supplies a new target. showFlag also stays
			// false until it is re-armed.
			height = 0;
			hideFlag = false;
		}
		LogUtil.d("onGlobalLayout keyboardHeight:" + h + "-----offsetH:"
				+ offsetH + "-----screenHeight:"
				+ screenHeight);
	}
	
	/**
	 * 键盘弹出时的动作
	 */
	public abstract void forwardScrollBy(T t,int offset);
	
	/**
	 * 键盘收起时的动作
	 */
	public abstract void backScrollBy(T t,int offset);

	public void scrollList(View view) {
		view.getLocationOnScreen(location);//位置校正
		// Targets a point two fifths of the way down the view (e.g. top 1000 and height 200 give
		// 1080) and re-arms the forward scroll.
		height = location[1] + view.getHeight() * 2 / 5;
		showFlag = true;
	}

	public View getLayoutView() {
		return layoutView;
	}

	public View getKbUpperView() {
		return kbUpperView;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public int[] getLocation(){
		// Returns the internal array itself, so its contents change on the next location update.
		return location;
	}

	public void setShowFlag(boolean showFlag) {
		this.showFlag = showFlag;
	}

}
