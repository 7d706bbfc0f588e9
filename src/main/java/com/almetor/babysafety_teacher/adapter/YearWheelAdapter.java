package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

/**
 * Fills a year wheel around a given year, by default with 20 years on either side.
 */
public class YearWheelAdapter extends DateWheelAdapter {
	
	public YearWheelAdapter(Context context,int currentYear){
		this(context,"年",41,currentYear);
	}
	
	public YearWheelAdapter(Context context, CharSequence label,int maxDigit,int currentYear) {
		super(context, label,maxDigit);
		// With maxDigit 41 and year Y, index 0 holds Y-20, index 20 holds Y and index 40 holds
		// Y+20.
		for(int i=0;i<maxDigit;i++ ){
			if(i<20){
				list.add(currentYear-(20-i));
				continue;
			}
			if(i==20){
				list.add(currentYear);
				continue;
			}
			list.add(i-20+currentYear);
		}
	}
	
	public int getCurrentIndex(){
		// This index holds the given year only when maxDigit is above 20.
		return 20;
	}
	
	public int getIndexByVal(int year){
		for(int i=0;i<list.size();i++){
			if(year==list.get(i)){
				return i;
			}
		}
		return -1;
	}
}
