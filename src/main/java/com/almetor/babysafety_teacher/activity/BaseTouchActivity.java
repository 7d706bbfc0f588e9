/*
 * Records the raw screen coordinates of each touch-down before normal dispatch, so callers can
 * read where the last press landed.
 */
package com.almetor.babysafety_teacher.activity;

import android.view.MotionEvent;

public abstract class BaseTouchActivity extends TagFragmentActivity {

	private int[] location=new int[2];
	

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if(ev.getAction()==MotionEvent.ACTION_DOWN){
			location[0]=(int) ev.getRawX();
			location[1]=(int) ev.getRawY();
		}
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * Returns the same array every time, and the next touch-down overwrites it.
	 */
	public int[] getLocation(){
		return location;
	}
	
}
