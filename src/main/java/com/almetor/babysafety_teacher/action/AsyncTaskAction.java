/*
 * Three-step task contract: preAction, then doInBackground returning a T off the main thread, then
 * postAction receiving that T.
 */
package com.almetor.babysafety_teacher.action;

public interface AsyncTaskAction<T> {

	/**
	 * 运行前
	 */
	void preAction();
	
	/**
	 * 子线程中运行
	 */
	T doInBackground();
	
	/**
	 * 运行之后
	 */
	void postAction(T t);
	
}
