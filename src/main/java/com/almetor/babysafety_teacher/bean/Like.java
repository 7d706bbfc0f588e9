/*
 * Holds one like: its id, the liking user, an optional related item id, and a time in epoch
 * milliseconds. It is built from values or parsed from JSON.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 赞*/
public class Like { 
 
	private String id;
	private int userId; 	//用户ID
	private String userName;
	private String relateId; 	//关联班级动态或成长记录ID

	private long time; 	//时间，毫秒

	/**
	 * An int id is stored in its string form.
	 */
	public Like(int id, int userid, String userName, long time) {
		this(String.valueOf(id), userid, userName, time);
	}
	/**
	 * relateId is left null by this constructor.
	 */
	public Like(String id, int userid, String userName, long time) {
		this.id = id;
		this.userId = userid;
		this.userName = userName;
		this.time = time;
	}
	public Like(JSONObject json) throws JSONException {
		this.id = json.has("id") ? json.getString("id"): "";
		this.userId = json.has("userid") ? json.getInt("userid") : -1;
		this.userName = json.has("username") ? json.getString("username") : "";
		this.relateId = json.has("relateid") ? json.getString("relateid") : "";
		// ctime is read as seconds, and the 1000L factor makes the product a long, so 90 becomes
		// 90000 without int overflow on large values. Without ctime, the parse time is used.
		this.time = json.has("ctime") ? json.getInt("ctime") * 1000L : System
				.currentTimeMillis();
	}

	/**赞编号*/
	public String getId() {
		return id;
	}

	/**获取赞用户的ID*/
	public int getUserId() {
		return userId;
	}
	/**赞用户名*/
	public String getUserName() {
		return userName;
	}

	/*添加赞的时间*/
	public long getTime() {
		return time;
	}

	/**被赞ID*/
	public String getRelateId() {
		return relateId;
	}

	 
}
