/*
 * Day-of-month wheel holding values 1 up to the given count, each shown with its weekday taken
 * from a calendar set to the chosen date or year and month.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import java.util.Calendar;

public class DayWheelAdapter extends DateWheelAdapter {
	private Calendar calendar;

	public DayWheelAdapter(Context context, CharSequence label, int max) {
		super(context, label, max);
		calendar = Calendar.getInstance();
		for (int i = 0; i < max; i++)
			list.add(i + 1);
	}

	public DayWheelAdapter(Context context, int min, int max) {
		// Only the count max - min + 1 is used and values still start at 1, so min 5 and max 10
		// give days 1 to 6.
		this(context, "日", max - min + 1);
	}

	public void setCalendar(long timeMillis) {
		calendar.setTimeInMillis(timeMillis);
	}

	public void setCalendar(Calendar calendar) {
		setCalendar(calendar.getTimeInMillis());
	}

	public void setCalendar(int year, int month) {
		calendar.set(Calendar.YEAR, year);
		calendar.set(Calendar.MONTH, month);
	}

	@Override
	protected CharSequence getItemText(int index) {
		// day number followed by the short weekday name
		calendar.set(Calendar.DAY_OF_MONTH, index + 1);
		return index >= 0 && index < getItemsCount() ? String.format(
				"%d日(%ta)", list.get(index), calendar).replace("星期", "周") : "";
	}

}
