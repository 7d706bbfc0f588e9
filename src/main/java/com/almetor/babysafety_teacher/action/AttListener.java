/*
 * Combines avatar and name access with in-time and out-time strings.
 */
package com.almetor.babysafety_teacher.action;

public interface AttListener extends AvatarListner,NameListener{

	public String getInTime();
	
	public String getOutTime();
	
}
