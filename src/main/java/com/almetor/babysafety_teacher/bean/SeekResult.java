/*
 * Holds one user found by a search and exposes it through SearchListener. Values are set only by
 * the five-argument constructor; the no-argument one leaves uid 0 and every string null.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.action.SearchListener;

public class SeekResult implements SearchListener {

	/** 用户id */
	private int uid;
	/** 用户名 */
	private String name;
	/** 头像 */
	private String avatar;
	/** 电话号码 */
	private String phone;
	/** 角色描述 */
	private String relateName;
	
	public SeekResult() {
		
	}
	
	/**
	 * Arguments are stored as given, without null checks.
	 */
	public SeekResult(int uid, String name, String avatar, String phone, String relateName) {
		this.uid = uid;
		this.name = name;
		this.avatar = avatar;
		this.phone = phone;
		this.relateName = relateName;
	}
	
	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	public int getUid() {
		return uid;
	}

	/**
	 * @return the relateName
	 */
	@Override
	public String getRelateName() {
		return relateName;
	}

}
