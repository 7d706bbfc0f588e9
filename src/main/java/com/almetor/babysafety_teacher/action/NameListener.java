/*
 * Single accessor returning an item's name string.
 */
package com.almetor.babysafety_teacher.action;

public interface NameListener {
	
	String getName();
	
}
