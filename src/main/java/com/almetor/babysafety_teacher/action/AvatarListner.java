/*
 * Single accessor returning an item's avatar as a string.
 */
package com.almetor.babysafety_teacher.action;

/**
 * 获取头像接口
 */
public interface AvatarListner {

	public String getAvatar();
	
}
