/*
 * Failure callback that also carries an int type and an extra object alongside message and code.
 */
package com.almetor.babysafety_teacher.request.action;

public interface OnFailSessionObserver2 {
	
	public void onFailSession(String errorInfo, int code,int type,Object extra);
	
}
