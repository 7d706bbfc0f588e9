/*
 * Represents one recipient of a sent item, parsed from JSON or built from values, with its
 * delivery status. The constants below are the status codes. getReceiveStatus checks the
 * application's current user through AppManager, and when this receiver is that user it reports
 * READ.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.app.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class Receiver extends BaseSort {

	/**
	 * 未送达
	 */
	public static final int UNDELIVERED = 0;
	/**
	 * 已送达
	 */
	public static final int REACH = 1;
	/**
	 * 已读
	 */
	public static final int READ = 2;

	/**
	 * 发送失败
	 */
	public static final int FAIL = -1;

	private int uid;
	private int schoolId;
	private int userType;
	private String phone;
	private boolean firstLogin;
	private String className;
	private String avatar;

	private int receiverStatus = UNDELIVERED;

	private String relateName;
	private int relateId;

	/**
	 * Absent keys default to -1 or an empty string, and the status defaults to UNDELIVERED; a key
	 * that is present with the wrong type throws JSONException.
	 */
	public Receiver(JSONObject jo) throws JSONException {
		super();
		uid = jo.has("userid") ? jo.getInt("userid") : -1;
		schoolId = jo.has("schoolid") ? jo.getInt("schoolid") : -1;
		userName = jo.has("username") ? jo.getString("username") : "";
		userType = jo.has("usertype") ? jo.getInt("usertype") : -1;
		phone = jo.has("phone") ? jo.getString("phone") : "";
		// firstLogin is true only when clientlogin is present and equals 3; the && skips the
		// lookup when the key is absent.
		firstLogin = jo.has("clientlogin") && jo.getInt("clientlogin") == 3;
		className = jo.has("classname") ? jo.getString("classname") : "";
		avatar = jo.has("avatar") ? jo.getString("avatar") : "";
		receiverStatus = jo.has("status") ? jo.getInt("status") : UNDELIVERED;
		relateName = jo.has("relatename") ? jo.getString("relatename") : "";
		relateId = jo.has("relateid") ? jo.getInt("relateid") : -1;
	}

	/**
	 * receiverStatus is not a parameter, so this constructor leaves it at UNDELIVERED.
	 */
	public Receiver(int uid, int schoolId, String userName, int userType,
			String phone, boolean firstLogin, String className, String avatar,String relateName,int relateId) {
		super();
		this.uid = uid;
		this.schoolId = schoolId;
		this.userName = userName;
		this.userType = userType;
		this.phone = phone;
		this.firstLogin = firstLogin;
		this.className = className;
		this.avatar = avatar;
		this.relateName = relateName;
		this.relateId = relateId;
	}
	
	public Receiver() {
		super();
	}

	public int getUid() {
		return uid;
	}

	public int getSchoolId() {
		return schoolId;
	}


	public int getUserType() {
		return userType;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public String getClassName() {
		return className;
	}

	public String getAvatar() {
		return avatar;
	}

	/**
	 * When the uid matches the user held by AppManager, READ is returned whatever the stored
	 * status is. Other receivers report the stored value, for example 1 for REACH.
	 */
	public int getReceiveStatus() {
		return uid == AppManager.getInstance().getUser_2().getUid() ? READ
				: receiverStatus;
	}
	
	public String getRelateName() {
		return relateName;
	}
	
	public int getRelateId() {
		return relateId;
	}
	
	public boolean isTeacher() {
		return getUserType()==3;
	}

	public boolean isParent() {
		return getUserType()==5;
	}
}
