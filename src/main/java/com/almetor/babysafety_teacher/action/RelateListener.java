/*
 * Single accessor returning the string given by getRelateName.
 */
package com.almetor.babysafety_teacher.action;

public interface RelateListener {
	
	String getRelateName();
	
}
