/*
 * Tracks the tagged children as tabs, in the order they are added, and gives each one a click
 * listener. A tab is chosen either by a click or by setSelectedPosition. Choosing one notifies the
 * listener with the tab's tag and id, clears every tab's selected state, then marks the chosen
 * view selected. The views' own selected flags are the only record of the current tab. Every
 * position used here is an index into the tracked list, not into the layout's children.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 包含Tab按钮的组容器，用来切换Tab
 */
public class MenuTabGroup extends LinearLayout {

	/**
	 * Holds only children that had a non-null tag when added. All position values returned or
	 * accepted by this class index into this list.
	 */
	private List<View> subViewList = new ArrayList<View>();
	private OnTabChangedListener onTabChangedListener;
	/**
	 * When true, clicking the tab that is already selected still calls the listener and reselects
	 * it. setSelectedPosition does not consult this flag.
	 */
	private boolean doSelectedAction = false;
	public static final int INVALID_POSITION = -1;


	public MenuTabGroup(Context context) {
		super(context);
	}

	public MenuTabGroup(Context context, AttributeSet attr) {
		super(context, attr);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		// A child without a tag is still added to the layout, but it gets no click listener and
		// never counts as a tab.
		if (child != null && child.getTag() != null) {
			subViewList.add(child);

			child.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The click goes through if nothing is selected, if the clicked tag differs
					// from the selected tab's tag, or if doSelectedAction is set. Tags are
					// compared by their toString values.
					if (getSelectedView() == null
							|| (!TextUtils.equals(getSelectedView().getTag()
									.toString(), v.getTag().toString()) || doSelectedAction)) {
						// The listener runs before the selection changes, so getSelectedView
						// inside the callback still returns the previous tab.
						if (onTabChangedListener != null) {
							onTabChangedListener.onTabChanged(v.getTag()
									.toString(), v.getId());
						}

						clearCheck();
						v.setSelected(true);
					}
				}
			});
		}
		super.addView(child, params);
	}

	/**
	 * 添加子View到当前容器
	 * 
	 * @param child
	 * @param params
	 * @param childTag
	 */
	public void addView(View child, ViewGroup.LayoutParams params,
			String childTag) {
		if (child != null) {
			// Any existing tag is replaced. A null childTag leaves the child untracked.
			child.setTag(childTag);

			addView(child, params);
		}
	}

	/**
	 * 清除所有按钮的选中状态
	 */
	public void clearCheck() {
		if (subViewList == null || subViewList.size() < 1)
			return;

		for (View view : subViewList) {
			view.setSelected(false);
		}
	}

	public void setDoSelectedAction(boolean doSelectedAction) {
		this.doSelectedAction = doSelectedAction;
	}

	/**
	 * 获得当前选择的的子View
	 * 
	 * @return
	 */
	public View getSelectedView() {
		if (subViewList == null || subViewList.size() < 1)
			return null;

		for (View tab : subViewList) {
			// If several tabs are flagged selected, the first one in list order is returned.
			if (tab != null && tab.isSelected())
				return tab;
		}

		return null;
	}

	/**
	 * 根据tag获得子View
	 * 
	 * @param tag
	 * @return
	 */
	public View getChildViewByTag(String tag) {
		if (subViewList == null || subViewList.size() < 1 || tag == null)
			return null;

		for (View tab : subViewList) {
			if (tab != null && tag.equals(tab.getTag())) {
				return tab;
			}
		}

		return null;
	}

	/**
	 * 获得当前选择的选项位置索引值
	 * 
	 * @return
	 */
	public int getSelectedPosition() {
		if (subViewList == null || subViewList.size() < 1)
			return INVALID_POSITION;

		for (int i = 0; i < subViewList.size(); i++) {
			View child = subViewList.get(i);
			if (child != null && child.isSelected())
				return i;
		}

		return INVALID_POSITION;
	}

	/**
	 * 获得指定位置的子View
	 * 
	 * @param pos
	 * @return
	 */
	public View getChildAtIndex(int pos) {
		// Returns null for a position past the end, for example pos 3 when there are three tabs.
		if (subViewList == null || subViewList.size() < 1
				|| pos > subViewList.size() - 1)
			return null;

		return subViewList.get(pos);
	}

	public List<View> getMenuViewList(){
		// Returns the field itself, so any change the caller makes to this list changes which
		// views are treated as tabs.
		return subViewList;
	}

	/**
	 * 获得指定tag的选项的索引值
	 * 
	 * @param tag
	 * @return
	 */
	public int getLocationByTag(String tag) {
		if (subViewList == null || subViewList.size() < 1 || tag == null)
			return INVALID_POSITION;

		for (int i = 0; i < subViewList.size(); i++) {
			View child = subViewList.get(i);
			// The match uses equals on the stored tag object, so a tag that is not a String never
			// matches.
			if (child != null && child.getTag() != null
					&& child.getTag().equals(tag)) {
				return i;
			}
		}

		return INVALID_POSITION;
	}

	/**
	 * 获得当前容器中Tab的数量
	 * 
	 * @return
	 */
	public int getTabCount() {
		// Yields 0 for an empty list, otherwise the list size.
		return subViewList != null && subViewList.size() >= 1 ? subViewList
				.size() : 0;
	}

	/**
	 * 设置Tab切换时的事件监听
	 * 
	 * @param onTabChangedListener
	 */
	public void setOnTabChangedListener(
			OnTabChangedListener onTabChangedListener) {
		this.onTabChangedListener = onTabChangedListener;
	}

	/**
	 * 根据索引值，选择指定的Tab
	 * 
	 * @param pos
	 */
	public void setSelectedPosition(int pos) {
		// With three tabs, pos -1 or pos 3 returns here without any change or callback.
		if (pos < 0 || getTabCount() < 0 || pos > (getTabCount() - 1))
			return;

		// 如果点击的是当前选中的Tab，则忽略
		if (getSelectedPosition() >= 0 && pos == getSelectedPosition())
			return;

		// This uses the tab index into the list of tracked tabs, so untagged children are skipped.
		View v = getChildAtIndex(pos);
		if (v != null) {
			// Like a click, this calls the listener before clearing the old selection.
			if (onTabChangedListener != null) {
				onTabChangedListener.onTabChanged(v.getTag().toString(),
						v.getId());
			}

			clearCheck();
			v.setSelected(true);
		}
	}

	/**
	 * 根据Tag,选择指定的Tab
	 * 
	 * @param tag
	 */
	public void setSelectedPosition(String tag) {
		// An unknown tag maps to INVALID_POSITION (-1), which the pos < 0 check rejects, so
		// nothing happens.
		setSelectedPosition(getLocationByTag(tag));
	}

	/**
	 * Tab切换事件监听
	 */
	public interface OnTabChangedListener {
		/**
		 * 当Tab有更改的时候，会回调此方法
		 *
		 * @param tabTag  当前Tab的标识
		 * @param tabId   当前Tab的id值
		 */
		void onTabChanged(String tabTag, int tabId);
	}

	/**
	 * 设置选项中文本内容加粗
	 */
	public void setMenuTextBold() {
		if (subViewList == null || subViewList.size() < 1)
			return;

		for (View view : subViewList) {
			// findViewWithTag searches the tab and its descendants. Tabs with no "menu_text" view,
			// or where that view is not a TextView, are skipped.
			View menuTextView = view.findViewWithTag("menu_text");
			if (menuTextView == null || !(menuTextView instanceof TextView))
				continue;

			TextView textView = (TextView) menuTextView;
			textView.getPaint().setFakeBoldText(true);
		}

	}
}
