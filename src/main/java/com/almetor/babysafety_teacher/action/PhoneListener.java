/*
 * Single accessor returning an item's phone number string.
 */
package com.almetor.babysafety_teacher.action;

public interface PhoneListener{
	
	String getPhone();
	
}
