/*
 * Supplies a list of ClassInfo entries to whoever holds the listener.
 */
package com.almetor.babysafety_teacher.action;

import com.almetor.babysafety_teacher.bean.ClassInfo;

import java.util.List;

public interface OnClasListener {
	
	List<ClassInfo> getClasses();

}
