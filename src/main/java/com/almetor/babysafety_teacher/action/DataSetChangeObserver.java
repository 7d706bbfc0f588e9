/*
 * Generic one-method callback that receives a T through notify.
 */
package com.almetor.babysafety_teacher.action;

public interface DataSetChangeObserver<T>{

	void notify(T t);

}
