/*
 * Represents a message recipient built either from raw values or from a JSON object, and exposes
 * it through the login, first-letter and search listener interfaces. Both construction paths
 * derive a pinyin spelling of the name and an uppercase index letter from it, which getFirstLetter
 * returns.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.action.FirstLetterListener;
import com.almetor.babysafety_teacher.action.Loginable;
import com.almetor.babysafety_teacher.action.SearchListener;
import com.almetor.babysafety_teacher.util.PingYinUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NewReceiver implements Loginable,FirstLetterListener,SearchListener {

	private String relate;
	private String phone;
	private boolean isMsg;
	private String name;
	private int userId;
	private boolean login;
	private int childId;
	private String avatar;
	private int uType;
	private int classId;
	private String firstLetter;
	private String pinyin;

	/**
	 * Converts the raw codes, where isMsg is true only for 2 and login only for 1, then delegates
	 * so the pinyin fields are derived in one place.
	 */
	public NewReceiver(String relate, String phone, int isMsg, String name,
			int userId, int login, int childId, String avatar, int uType,
			int classId) {
		this(relate, phone, isMsg == 2, name, userId, login == 1, childId,
				avatar, uType, classId);
	}

	public NewReceiver(String relate, String phone, boolean isMsg,
			String name, int userId, boolean login, int childId, String avatar,
			int uType, int classId) {
		super();
		this.relate = relate;
		this.phone = phone;
		this.isMsg = isMsg;
		this.name = name;
		this.userId = userId;
		this.login = login;
		this.childId = childId;
		this.avatar = avatar;
		this.uType = uType;
		this.classId = classId;
		// firstLetter is the first pinyin character in upper case, so "wang" gives "W"; a pinyin
		// of one character or less yields an empty string.
		pinyin = PingYinUtil.getPingYin(this.name);
		firstLetter = pinyin.length()>1?String.valueOf(pinyin.charAt(0)).toUpperCase():"";
	}

	/**
	 * Uses opt getters, so absent keys fall back to defaults instead of throwing. Here login is
	 * true for any value except 3, and an absent key counts as 3; the int constructor accepts only
	 * 1.
	 */
	public NewReceiver(JSONObject jo) throws JSONException {
		relate = jo.optString("relate", "");
		name = jo.optString("name", "");
		phone = jo.optString("phone", "");
		isMsg = jo.optInt("ismsg") == 2;
		userId = jo.optInt("userid", -1);
		login = jo.optInt("login", 3) != 3;
		childId = jo.optInt("childid", -1);
		avatar = jo.optString("avatar", "");
		uType = jo.optInt("utype", -1);
		classId = jo.optInt("classid", -1);
		pinyin = PingYinUtil.getPingYin(this.name);
		firstLetter = pinyin.length()>1?String.valueOf(pinyin.charAt(0)).toUpperCase():"";
	}

	@Override
	public String getRelateName() {
		return relate;
	}

	@Override
	public String getPhone() {
		return phone;
	}

	public boolean isMsg() {
		return isMsg;
	}

	@Override
	public String getName() {
		return name;
	}

	public int getUserId() {
		return userId;
	}

	@Override
	public boolean isLogin() {
		return login;
	}

	public int getChildId() {
		return childId;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}

	public int getuType() {
		return uType;
	}

	public int getClassId() {
		return classId;
	}

	public String getPinyin() {
		return pinyin;
	}

	@Override
	public String getFirstLetter() {
		return firstLetter;
	}

	/**
	 * User type codes: 3 is teacher, 5 parent and 2 president. Any other value, including the -1
	 * default, matches none of them.
	 */
	public boolean isTeacher() {
		return uType == 3;
	}

	public boolean isParent() {
		return uType == 5;
	}

	public boolean isPresident() {
		return uType == 2;
	}

}
