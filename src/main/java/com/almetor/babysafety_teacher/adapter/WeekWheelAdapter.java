/*
 * Feeds a wheel picker with week labels, built once from Constant.weekNum as "第%s周" entries, and
 * maps a label back to its index.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.ui.widget.wheel.adapters.AbstractWheelTextAdapter;

import java.util.ArrayList;
import java.util.List;

public class WeekWheelAdapter extends AbstractWheelTextAdapter {
	
	private String[] digits=Constant.weekNum;
	
	/**
	 * Declared after digits because field initializers run in order and this one reads
	 * digits.length.
	 */
	protected List<String>list=new ArrayList<String>(digits.length);
	
	public WeekWheelAdapter(Context context){
		super(context,R.layout.time_sub_layout,R.id.time_element_name );
		for(String digit:digits){
			list.add(String.format("第%s周", digit));
		}
	}
	

	@Override
	protected CharSequence getItemText(int index) {
		// An out-of-range index gives an empty label instead of throwing.
		return index >= 0 && index < getItemsCount() ? list.get(index)
				: "";
	}

	@Override
	public int getItemsCount() {
		return list.size();
	}
	
	public int  getItemValue(String val){
		// Returns -1 for an empty value or for a label not in the list.
		int index=-1;
		if(!TextUtils.isEmpty(val)){
			for(int i=0;i<digits.length;i++){
				if(TextUtils.equals(val, list.get(i))){
					index=i;
					break;
				}
			}
		}
		return index;
	}
}
