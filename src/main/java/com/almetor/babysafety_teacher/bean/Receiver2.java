/*
 * Holds a recipient's raw fields, from JSON or from values, without interpreting them, except
 * login, which becomes a boolean.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver2 {
	private String relate;
	private String name;
	private String phone;
	private int isMsg;
	private int userId;
	private boolean isLogin;
	private int childId;
	private String avatar;
	private int uType;
	private int classId;

	public Receiver2(String relate, String name, String phone, int isMsg,
			int userId, boolean isLogin, int childId, String avatar, int uType,
			int classId) {
		super();
		this.relate = relate;
		this.name = name;
		this.phone = phone;
		this.isMsg = isMsg;
		this.userId = userId;
		this.isLogin = isLogin;
		this.childId = childId;
		this.avatar = avatar;
		this.uType = uType;
		this.classId = classId;
	}

	/**
	 * optString and optInt never throw on absent keys, and the defaults are empty strings and -1.
	 * isMsg stays a raw int; NewReceiver keeps only whether it equals 2. login is true for any
	 * value but 3, and an absent key counts as 3.
	 */
	public Receiver2(JSONObject jo) throws JSONException {
		relate = jo.optString("relate", "");
		name = jo.optString("name", "");
		phone = jo.optString("phone", "");
		isMsg = jo.optInt("ismsg", -1);
		userId = jo.optInt("userid", -1);
		isLogin = jo.optInt("login", 3) != 3;
		childId = jo.optInt("childid", -1);
		avatar = jo.optString("avatar", "");
		uType = jo.optInt("utype", -1);
		classId = jo.optInt("classid", -1);
	}

	public String getRelate() {
		return relate;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public int getIsMsg() {
		return isMsg;
	}

	public int getUserId() {
		return userId;
	}

	public boolean isLogin() {
		return isLogin;
	}

	public int getChildId() {
		return childId;
	}

	public String getAvatar() {
		return avatar;
	}

	public int getuType() {
		return uType;
	}

	public int getClassId() {
		return classId;
	}

}
