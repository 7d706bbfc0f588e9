/*
 * Callback that receives a request failure's error message and numeric code.
 */
package com.almetor.babysafety_teacher.request.action;

public interface OnFailSessionObserver {
	
	public void onFailSession(String errorInfo,int code);
	
}
