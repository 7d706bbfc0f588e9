/*
 * Success callback taking the parsed data plus an int type and an extra object.
 */
package com.almetor.babysafety_teacher.request.action;

//数据成功回调
public interface OnParseObserver2<T> {
	
	public void onParseSuccess(T data,int type,Object extra);
	
}
