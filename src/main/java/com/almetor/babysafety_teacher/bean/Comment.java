/*
 * Represents one blog comment, which can also name a second user through userId2 and userName2,
 * built from values or from server JSON. Blog builds the entries of its comm_list through the JSON
 * constructor.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class Comment {
	private int id;
	private int userId;
	private String userName;
	private int userId2;
	private String userName2;
	private String message;
	private long time;
	private String relateId;
	private String relateId2;
	
	/**
	 * relateId and relateId2 are not set here and stay null, whereas the JSON form defaults them
	 * to empty strings.
	 */
	public Comment(int id, int userId, String userName, int userId2,
			String userName2, String message, long time) {
		super();
		this.id = id;
		this.userId = userId;
		this.userName = userName;
		this.userId2 = userId2;
		this.userName2 = userName2;
		this.message = message;
		this.time = time;
	}
	
	public Comment(JSONObject json) throws JSONException{
		id = json.has("id")?json.getInt("id"):-1;
		userId = json.has("userid")?json.getInt("userid"):-1;
		userName = json.has("username")?json.getString("username"):"";
		userId2 = json.has("userid2")?json.getInt("userid2"):-1;
		userName2 = json.has("username2")?json.getString("username2"):"";
		message = json.has("message")?json.getString("message"):"";
		// ctime seconds become milliseconds, e.g. 1400000000 gives 1400000000000; a missing ctime
		// uses the current device time.
		time = json.has("ctime")?json.getInt("ctime")*1000l:System.currentTimeMillis();
		relateId = json.has("relateid")?json.getString("relateid"):"";
		relateId2 = json.has("relateid2")?json.getString("relateid2"):"";
	}

	public int getId() {
		return id;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}
	
	public int getUserId2() {
		return userId2;
	}

	public String getUserName2() {
		return userName2;
	}

	public String getMessage() {
		return message;
	}

	public long getTime() {
		return time;
	}

	public String getRelateId() {
		return relateId;
	}

	public String getRelateId2() {
		return relateId2;
	}

	public void setId(int id) {
		this.id = id;
	}
	
	
}
