/*
 * Holds a message count with an avatar, set directly or read from JSON, where a missing count
 * gives 0 and a missing avatar gives an empty string.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息计数*/
public class MsgCount {

	private int count;
	private String avatar;
	
	public MsgCount(int count, String avatar) {
		this.count = count;
		this.avatar = avatar;
	}
	public MsgCount(JSONObject json) throws JSONException {
		this.count = json.has("count") ? json.getInt("count") : 0;
		this.avatar = json.has("avatar") ? json.getString("avatar") : "";
	}
	
	public int getCount() {
		return count;
	}
	public String getAvatar() {
		return avatar;
	}

}
