/*
 * Holds a user name and its sort letters behind plain accessors, and keeps the fields protected so
 * subclasses can set them directly.
 */
package com.almetor.babysafety_teacher.bean;

public class BaseSort {
	protected String sortLetters; // 显示数据拼音的首字母
	protected String userName;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortLetters() {
		return sortLetters;
	}

}
