/*
 * Single accessor returning an item's integer uid.
 */
package com.almetor.babysafety_teacher.action;

public interface UidListener {
	
	int getUid();

}
