/*
 * Lists teacher attendance swipes for one month, with two tabs for arrival and departure. A single
 * Calendar is shared by the header text, the month picker and the TeaOnDutyRecordReq behind the
 * adapter. Picking a month in NoDayTimeWindow calls back into callback, which moves that calendar
 * and refreshes the adapter. Tab changes become a filter flag for the adapter. The adapter reports
 * counts through outQuantity, which writes them into the tab labels.
 */
package com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.TeacOnDutyAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.request.TeaOnDutyRecordReq;
import com.almetor.babysafety_teacher.ui.widget.MenuTabGroup;
import com.almetor.babysafety_teacher.ui.window.NoDayTimeWindow;
import com.almetor.babysafety_teacher.ui.window.TimeSelector;

import java.util.Calendar;

public class TeachAttFragment extends BaseFragment implements
		View.OnClickListener, TimeSelector.CallbackTimer, MenuTabGroup.OnTabChangedListener,
		TeacOnDutyAdapter.TeacherAttNotifier {
	private MenuTabGroup menuTabGroup;
	private TeacOnDutyAdapter adapter;
	private TimeSelector timeSelector;
	private TextView timeTv;
	private Calendar calendar;
	
	@Override
	public View getView(LayoutInflater inflater, ViewGroup contentView,
			Bundle savedInstanceState) {
		// The shared padding unit is scaled by 10 horizontally and by 2 vertically for the tab
		// margins below.
		int padding = AppManager.getInstance().getPadding();
		View v = inflater.inflate(R.layout.on_duty_teacher_layout, null);
		timeTv = (TextView) v.findViewById(R.id.time_selector);
		timeTv.setOnClickListener(this);
		long time = System.currentTimeMillis();
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		// %<tm reuses the same argument, which gives a four-digit year and a two-digit month, for
		// example 2024年03月.
		timeTv.setText(String.format("%tY年%<tm月", time));
		menuTabGroup = (MenuTabGroup) v.findViewById(R.id.tab_menu_id);
		menuTabGroup.setOnTabChangedListener(this);
		menuTabGroup.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(padding * 10, padding * 2, padding * 10,
				padding * 2);
		// Adds two tabs tagged "0" and "1". onTabChanged and outQuantity look them up by these
		// tags.
		for (int i = 0; i < 2; i++) {
			TextView textView = (TextView) inflater.inflate(
					R.layout.on_duty_tab_layout, null);
			textView.setText(i == 0 ? "到岗刷卡: " : i == 1 ? "离岗刷卡: " : "");
			menuTabGroup.addView(textView, params, String.valueOf(i));
		}
		PullToRefreshListView ptr = (PullToRefreshListView) v
				.findViewById(R.id.common_list_view_id);
		// The request holds the same calendar object that callback later changes.
		adapter = new TeacOnDutyAdapter(new TeaOnDutyRecordReq(calendar),
				ptr, getActivity(), this);
		return v;
	}

	@Override
	public void callback(int year, int month, int day, int actIdentify) {
		// Only the year and month are shown in the header, but the day is set as well. The
		// calendar is then passed on to refreshPage.
		calendar.set(year, month, day);
		timeTv.setText(String.format("%tY年%<tm月", calendar));
		adapter.refreshPage(calendar);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.time_selector:
			// The picker window is created on first use and reused, and each time it opens at the
			// current calendar.
			if (timeSelector == null) {
				timeSelector = new NoDayTimeWindow(getActivity(), this,
						"查看");
			}
			timeSelector.showAtTop(getActivity(), calendar);
			break;
		}
	}

	@Override
	public void onTabChanged(String tag, int index) {
		// Only tags "0" and "1" pass. Tag 0 becomes flag 1 and tag 1 becomes flag 2, and the flag
		// is what the adapter receives.
		if (tag.matches("[0-1]")) {
			int tabFlag = 0;
			switch (Integer.parseInt(tag)) {
			case 0:
				tabFlag = 1;
				break;
			case 1:
				tabFlag = 2;
				break;
			}
			adapter.notifyDataSetChanged(tabFlag);
		}
	}

	/**
	 * Shows the counts after the labels. For example, inQty 12 gives "到岗刷卡: 12".
	 */
	@Override
	public void outQuantity(int outDoor, int inQty, int outQty) {
		((TextView) menuTabGroup.getChildViewByTag("0")).setText(String.format("到岗刷卡: %d",
				inQty));
		((TextView) menuTabGroup.getChildViewByTag("1")).setText(String.format("离岗刷卡: %d",
				outQty));
	}
}
