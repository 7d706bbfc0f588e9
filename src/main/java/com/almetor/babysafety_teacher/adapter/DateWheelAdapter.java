/*
 * Wheel adapter that shows integer values with a label appended; the list starts empty with
 * capacity max and is filled by subclasses. Indexes outside the list show an empty string and
 * getItemValue returns -1; e.g. value 5 with label "h" shows "5h".
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class DateWheelAdapter extends AbstractWheelTextAdapter {
	private CharSequence label;
	protected List<Integer> list;

	public DateWheelAdapter(Context context, CharSequence label, int max) {
		super(context, R.layout.time_sub_layout, R.id.time_element_name);
		this.label = label;
		list = new ArrayList<Integer>(max);
	}

	@Override
	protected CharSequence getItemText(int index) {
		return index >= 0 && index < getItemsCount() ? String.format("%d%s",
				list.get(index), label) : "";
	}

	@Override
	public int getItemsCount() {
		return list == null ? 0 : list.size();
	}

	public int getItemValue(int index) {
		return index >= 0 && index < getItemsCount() ? list.get(index) : -1;
	}

}
