/*
 * Base for student attendance fragments. It builds a header with the selected date, a total-count
 * line and four filter tabs, then asks the subclass for the adapter. The adapter reports counts
 * back through outQuantity, which rewrites the tab labels. A tab choice sets filter mode 1 to 4,
 * tapping the total resets to mode 0, and picking a date reloads the adapter for that day.
 */
package com.almetor.babysafety_teacher.ui.clazz.attendance2.student;

import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.L_BaseAttAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.widget.MenuTabGroup;
import com.almetor.babysafety_teacher.ui.window.TimeSelector;

import java.util.Calendar;

public abstract class BaseStuAttFragment extends BaseFragment 
		implements L_BaseAttAdapter.DataSetNotifier, View.OnClickListener, TimeSelector.CallbackTimer, MenuTabGroup.OnTabChangedListener {
	
	private TextView timeTv;
	private RelativeLayout layoutTitle;
	//时间选择器
	private TimeSelector timeSelector;
	private Calendar calendar;
	//请求适配器
	private L_BaseAttAdapter adapter;
	//导航切换栏
	private MenuTabGroup menuTabGroup;

	@Override
	public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int padding = AppManager.getInstance().getPadding();
		View view = inflater.inflate(R.layout.on_duty_fragment_layout2, null);
		timeTv = (TextView) view.findViewById(R.id.time_selector);
		layoutTitle = (RelativeLayout) view.findViewById(R.id.layout_title);
		view.findViewById(R.id.stu_number).setOnClickListener(this);
		layoutTitle.setOnClickListener(this);
		//当前时间
		long time = System.currentTimeMillis();
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// %<t reuses the same argument for each field. The weekday name is shortened by turning
		// "星期" into "周" when the locale yields such names.
		timeTv.setText(String.format("%tY年%<tm月%<td日 %<ta", time).replace("星期", "周"));

		//初始化顶部进行切换的 view 
		menuTabGroup = (MenuTabGroup) view.findViewById(R.id.tab_menu_id);
		menuTabGroup.setOnTabChangedListener(this);
		menuTabGroup.setGravity(Gravity.CENTER);
		String[] sectionText = {"入园刷卡: ", "入园未刷卡: ", "离园刷卡: ", "离园未刷卡: "};
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, 
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(padding * 2, padding * 2, padding * 2, padding * 2);
		// Each tab is tagged with its index "0" to "3"; outQuantity and onTabChanged find tabs by
		// those tags.
		for (int j = 0; j < 4; j++) {
			TextView subView = (TextView) inflater.inflate(R.layout.on_duty_tab_layout, null);
			subView.setText(sectionText[j]);
			menuTabGroup.addView(subView, lp, j + "");
		}
		
		//适配器
		adapter = getAdapter(time, (PullToRefreshListView) view.findViewById(R.id.common_list_view_id), this);
		return view;
	}
	
	/**
	 * 返回请求适配器
	 */
	public abstract L_BaseAttAdapter getAdapter(long time, PullToRefreshListView refreshLV, L_BaseAttAdapter.DataSetNotifier l);
	
	@Override
	public void outQuantity(int allPeople, int inChecked, int inNotChecked, int outChecked, int outNotChecked) {
		TextView numberTv = (TextView) getSyncView().findViewById(R.id.stu_number);
		numberTv.setText(String.format("总人数： %d人", allPeople));
		// 设置顶部数量
		for (int j = 0; j < 4; j++) {
			TextView subview = (TextView) menuTabGroup.getChildViewByTag(String.valueOf(j));
			// Strips earlier numbers so the label keeps only its prefix, e.g. "入园刷卡: 12" becomes
			// "入园刷卡: " before the new count is added.
			String s = subview.getText().toString().replaceAll("\\d+", "");
			// Tabs 0 and 1 turn red when inNotChecked > 0, and tabs 2 and 3 when outNotChecked >
			// 0. For example, inNotChecked 2 and outNotChecked 0 gives red, red, black, black.
			String color = ((inNotChecked > 0 && j < 2) || ((outNotChecked > 0 && (j == 2 || j == 3))))? 
				"#ff0000" : "#000000";
			String format = "%1$s<font color=\"%2$s\">%3$d</font>";
			int quantity = 0;
			switch (j) {
				case 0:
					quantity = inChecked;
					break;
				case 1:
					quantity = inNotChecked;
					break;
				case 2:
					quantity = outChecked;
					break;
				case 3:
					quantity = outNotChecked;
					break;
			}
			subview.setText(Html.fromHtml(String.format(format, s, color, quantity)));
		}		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layout_title:
				if (null == timeSelector)
					timeSelector = new TimeSelector(getActivity(), this, "查看");
				timeSelector.showAtTop(getActivity(), calendar);
				break;
			case R.id.stu_number:
				// Filter mode 0 differs from the tab modes 1 to 4, and the tab highlight is
				// cleared to match.
				adapter.notifyDataSetChanged(0);
				menuTabGroup.clearCheck();
				break;
		}
	}

	@Override
	public void callback(int year, int month, int day, int callbackCode) {
		// year, month and day go straight to Calendar.set, which counts months from 0.
		calendar.set(year, month, day);
		timeTv.setText(String.format("%tY年%<tm月%<td日 %<ta", calendar).replace("星期", "周"));
		if (null != adapter)
			adapter.refreshPage(calendar);
	}

	@Override
	public void onTabChanged(String tabName, int checkedListId) {
		// Only the single-digit tags "0" to "3" are handled; tab n becomes filter mode n + 1, so
		// "2" gives 3.
		if (tabName.matches("[0-3]")) {
			// 标签序号对应的筛选模式
			int position = 0;
			switch (Integer.parseInt(tabName)) {
				case 0:
					position = 1;
					break;
				case 1:
					position = 2;
					break;
				case 2:
					position = 3;
					break;
				case 3:
					position = 4;
					break;
			}
			adapter.notifyDataSetChanged(position);
		}
	}
}
