/*
 * Load lifecycle callbacks fired before and after loading, each tagged with an int type.
 */
package com.almetor.babysafety_teacher.request.action;

public interface OnLoadObserver2 {
	
	public void onPreLoadObserver(int type);
	
	public void onLoadFinishObserver(int type,Object extra);
	
}
