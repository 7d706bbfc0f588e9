/*
 * Supplies a list of NewReceiver entries to whoever holds the listener.
 */
package com.almetor.babysafety_teacher.action;

import com.almetor.babysafety_teacher.bean.NewReceiver;

import java.util.List;

public interface OnRvListener {
	
	List<NewReceiver> getReceivers();
	
}
