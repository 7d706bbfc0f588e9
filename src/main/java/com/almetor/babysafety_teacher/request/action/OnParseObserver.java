/*
 * Callback that receives the parsed result of a successful request as type T.
 */
package com.almetor.babysafety_teacher.request.action;

public interface OnParseObserver<T> {
	
	public void onParseSuccess(T data);
	
}
