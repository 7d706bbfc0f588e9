/*
 * Bottom sheet with year, month and day wheels for picking a date, plus confirm, cancel and a
 * back-to-today control. The constructor takes the wheels from the inflated layout and selects
 * today. Whenever the year or month wheel changes, the day wheel switches to an adapter with 28,
 * 29, 30 or 31 days and its selection is clamped into range. Confirm hands the chosen date and the
 * flag to CallbackTimer and then closes. The showAtTop overloads open the sheet at a given date
 * instead of today.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.DateWheelAdapter;
import com.almetor.babysafety_teacher.adapter.DayWheelAdapter;
import com.almetor.babysafety_teacher.adapter.MonthWheelAdapter;
import com.almetor.babysafety_teacher.adapter.YearWheelAdapter;
import com.almetor.babysafety_teacher.ui.widget.wheel.OnWheelChangedListener;
import com.almetor.babysafety_teacher.ui.widget.wheel.WheelView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

public class TimeSelector extends BaseWindow implements OnClickListener,
		OnWheelChangedListener {

	protected WheelView yearView;
	private WheelView monthView;
	protected WheelView dayView;

	private YearWheelAdapter yearWheelAdapter;
	private DayWheelAdapter specialDayWheelAdapter1, specialDayWheelAdapter2;
	private DayWheelAdapter bigDayWheelAdapter, smallDayWheelAdapter;
	private CallbackTimer callbackTimer;
	/**
	 * Sent as the last callback argument so that one CallbackTimer can tell several selectors
	 * apart. It defaults to the hash code of the class name; setFlag replaces it.
	 */
	private int flag = getClass().getName().hashCode();

	/** 大小月及闰年的判断 */
	private String[] months_big = new String[] { "1", "3", "5", "7", "8", "10",
			"12" };
	/**
	 * Month numbers here are 1-based strings, checked against the 0-based month index plus 1.
	 * February is in neither list and falls to the leap-year test.
	 */
	private String[] months_little = new String[] { "4", "6", "9", "11" };

	private final List<String> list_big = Arrays.asList(months_big);
	private final List<String> list_little = Arrays.asList(months_little);

	/**
	 * Calendar shared by the initial selection, the reset control and showAtTop, each of which
	 * overwrites it.
	 */
	private Calendar todayCal = Calendar.getInstance();

	public TimeSelector(Context context, CallbackTimer callbackTimer) {
		super(context);
		todayCal.setTimeInMillis(System.currentTimeMillis());
		this.callbackTimer = callbackTimer;

		/******************** 日期选择 **************************/
		bigDayWheelAdapter = new DayWheelAdapter(context, 1, 31);
		// Four day adapters are created once and swapped in as needed: 31 and 30 days, then 28 and
		// 29 for February.
		smallDayWheelAdapter = new DayWheelAdapter(context, 1, 30);
		specialDayWheelAdapter1 = new DayWheelAdapter(context, 1, 28);
		specialDayWheelAdapter2 = new DayWheelAdapter(context, 1, 29);
		// The wheels are looked up in the selector layout that addView inflated into the content
		// view.
		yearView = (WheelView) getContentView().findViewById(R.id.time_year_id);
		int year = todayCal.get(Calendar.YEAR);
		yearWheelAdapter = new YearWheelAdapter(context, year);
		initWheelView(yearView, yearWheelAdapter);

		monthView = (WheelView) getContentView().findViewById(
				R.id.time_month_id);
		initWheelView(monthView, new MonthWheelAdapter(context));

		dayView = (WheelView) getContentView().findViewById(R.id.time_day_id);
		// The day adapter is chosen from the current items of the year and month wheels, so both
		// wheels must be set up before this line.
		initWheelView(dayView, getDayAdapter());

		yearView.setCurrentItem(yearWheelAdapter.getCurrentIndex());
		monthView.setCurrentItem(todayCal.get(Calendar.MONTH));
		// Wheel indexes are 0-based. Calendar.MONTH already is, and DAY_OF_MONTH is shifted down,
		// so the 5th becomes index 4.
		dayView.setCurrentItem(todayCal.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public TimeSelector(Context context) {
		this(context, null);
	}

	public TimeSelector(Context context, CallbackTimer callbackTimer,
			String conReplaceStr) {
		this(context, callbackTimer);

		// Behaves like the two-argument constructor, then relabels the confirm button with
		// conReplaceStr.
		View view = getContentView();
		TextView dateConfirm = (TextView) view
				.findViewById(R.id.common_confirm_id);
		dateConfirm.setText(conReplaceStr);
	}

	@Override
	public void addView(Context context, LinearLayout parentView) {
		parentView.setGravity(Gravity.BOTTOM);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.homework_time_selector_layout,
				null);
		parentView.addView(view);

		// init listene
		view.findViewById(R.id.resume_today_view_id).setOnClickListener(this);
		view.findViewById(R.id.common_confirm_id).setOnClickListener(this);
		view.findViewById(R.id.common_cancel_id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_confirm_id:
			// The month is passed as the 0-based wheel index, like Calendar.MONTH, while the day
			// is made 1-based. Picking 15 March 2024 gives callback(2024, 2, 15, flag).
			if (callbackTimer != null) {
				callbackTimer.callback(
						yearWheelAdapter.getItemValue(yearView
								.getCurrentItem()), monthView.getCurrentItem(),
						dayView.getCurrentItem() + 1, flag);
			}
			// Confirm closes the window whether or not a callback is set.
			dismiss();
			break;
		case R.id.common_cancel_id:
			// 取消
			dismiss();
			break;
		case R.id.resume_today_view_id:
			// Reloads the current time and moves all three wheels to it without closing the
			// window.
			todayCal.setTimeInMillis(System.currentTimeMillis());
			changeViewDate(todayCal);
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {

		// The day wheel reports changes here too, but only year and month changes are handled.
		switch (wheel.getId()) {
		case R.id.time_year_id:
			onYearChange(oldValue, newValue);
			break;
		case R.id.time_month_id:
			onMonthChange(oldValue, newValue);
			break;
		}
	}

	/**
	 * Setup shared by all three wheels. Registering this class as the changing listener is what
	 * routes wheel changes to onChanged.
	 */
	private void initWheelView(WheelView wheelView, DateWheelAdapter adapter) {
		wheelView.setVisibleItems(5);
		wheelView.setWheelBackground(R.drawable.wheel_bg_holo);
		wheelView.setWheelForeground(R.drawable.wheel_val_holo);
		wheelView.setShadowColor(0xffffffff, 0x88FFFFFF, 0x00FFFFFF);
		wheelView.addChangingListener(this);
		wheelView.setCyclic(false);
		wheelView.setViewAdapter(adapter);
	}

	/**
	 * Picks the day adapter again after a year change. This matters only for February: 2023 gets
	 * 28 days and 2024 gets 29.
	 */
	private void onYearChange(int oldValue, int newValue) {
		int year = yearWheelAdapter.getItemValue(yearView.getCurrentItem());
		int day = dayView.getCurrentItem();

		DayWheelAdapter temp = null;
		if (list_big.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
			temp = bigDayWheelAdapter;
		} else if (list_little.contains(String.valueOf(monthView
				.getCurrentItem() + 1))) {
			temp = smallDayWheelAdapter;
			// Day is a 0-based index, so indexes 29 and 30 (the 30th and 31st) both become 29, the
			// 30th.
			if (day + 1 >= 30)
				day = 29;
		} else {
			// Gregorian leap rule: 2000 and 2024 are leap years, 1900 is not.
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				temp = specialDayWheelAdapter2;
				if (day + 1 >= 29)
					day = 28;
			} else {
				temp = specialDayWheelAdapter1;
				// For example, 29 February 2024 (index 28) changed to 2023 moves to index 27,
				// which is 28 February.
				if (day + 1 >= 28)
					day = 27;
			}
		}
		// The adapter receives the year and the 0-based month. It is installed before the clamped
		// day is selected, so the index fits the new day count.
		temp.setCalendar(year, monthView.getCurrentItem());
		dayView.setViewAdapter(temp);
		dayView.setCurrentItem(day);
	}

	/**
	 * Same adapter choice and clamping as onYearChange, triggered here by a month change.
	 */
	private void onMonthChange(int oldValue, int newValue) {
		int year = yearWheelAdapter.getItemValue(yearView.getCurrentItem());
		int day = dayView.getCurrentItem();

		DayWheelAdapter temp = null;
		if (list_big.contains(String.valueOf(monthView.getCurrentItem() + 1))) {
			temp = bigDayWheelAdapter;
		} else if (list_little.contains(String.valueOf(monthView
				.getCurrentItem() + 1))) {
			temp = smallDayWheelAdapter;
			// For example, 31 January (index 30) changed to April moves to index 29, which is 30
			// April.
			if (day + 1 >= 30)
				day = 29;
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				temp = specialDayWheelAdapter2;
				if (day + 1 >= 29)
					day = 28;
			} else {
				temp = specialDayWheelAdapter1;
				if (day + 1 >= 28)
					day = 27;
			}
		}
		temp.setCalendar(year, monthView.getCurrentItem());
		dayView.setViewAdapter(temp);
		dayView.setCurrentItem(day);
	}

	/**
	 * Picks the day adapter for the current year and month without clamping. It is called once,
	 * when the day wheel is first set up.
	 */
	private DayWheelAdapter getDayAdapter() {
		int year = yearWheelAdapter.getItemValue(yearView.getCurrentItem());
		int month = monthView.getCurrentItem();

		DayWheelAdapter temp = null;
		if (list_big.contains(String.valueOf(month + 1))) {
			temp = bigDayWheelAdapter;
		} else if (list_little.contains(String.valueOf(month + 1))) {
			temp = smallDayWheelAdapter;
		} else {
			if ((year % 4 == 0 && year % 100 != 0) || (year % 400 == 0)) {
				temp = specialDayWheelAdapter2;
			} else {
				temp = specialDayWheelAdapter1;
			}
		}
		temp.setCalendar(year, month);
		return temp;
	}

	public static interface CallbackTimer {
		void callback(int year, int month, int day, int flag);
	}

	/**
	 * The window is shown first, then the wheels move to the given time, which also overwrites
	 * todayCal.
	 */
	public void showAtTop(Activity activity, long millis) {
		super.showAtTop(activity);
		todayCal.setTimeInMillis(millis);
		changeViewDate(todayCal);
	}

	public void showAtTop(Activity activity, Calendar cal) {
		showAtTop(activity, cal.getTimeInMillis());
	}

	private void changeViewDate(Calendar todayCal) {
		// Any index that is not above zero selects the first year item.
		int position = yearWheelAdapter.getIndexByVal(
				todayCal.get(Calendar.YEAR));
		yearView.setCurrentItem(position > 0 ? position : 0);
		monthView.setCurrentItem(todayCal.get(Calendar.MONTH));
		dayView.setCurrentItem(todayCal.get(Calendar.DAY_OF_MONTH) - 1);
	}

	/**
	 * Replaces the value sent as the last callback argument.
	 */
	public void setFlag(int flag) {
		this.flag = flag;
	}
}
