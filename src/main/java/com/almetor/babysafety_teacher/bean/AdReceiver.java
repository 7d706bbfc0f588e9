/*
 * Holds one receiver of an advertisement, filled either field by field or from a JSON object and
 * read back only through getters.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class AdReceiver {
	private int userId;
	private String userName;
	private int relateId;
	private int parentId;
	private String relateName;
	private int status;

	public AdReceiver() {}
	
	public AdReceiver(int userId, String userName, int relateId, int parentId,
			String relateName, int status) {
		this.userId = userId;
		this.userName = userName;
		this.relateId = relateId;
		this.parentId = parentId;
		this.relateName = relateName;
		this.status = status;
	}

	/**
	 * Each absent key falls back to -1 for numeric fields and "" for text, so -1 marks an id or
	 * status the server did not send. A key that is present but holds a value that cannot be read
	 * as a number still makes getInt throw JSONException.
	 */
	public AdReceiver(JSONObject json) throws JSONException {
		userId = json.has("userid") ? json.getInt("userid") : -1;
		userName = json.has("username") ? json.getString("username") : "";
		relateId = json.has("relateid") ? json.getInt("relateid") : -1;
		parentId = json.has("parentid") ? json.getInt("parentid") : -1;
		relateName = json.has("relatename") ? json.getString("relatename") : "";
		status = json.has("status") ? json.getInt("status") : -1;
	}

	public int getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public int getRelateId() {
		return relateId;
	}

	public int getParentId() {
		return parentId;
	}

	public String getRelateName() {
		return relateName;
	}
	
	public int getStatus(){
		return status;
	}

}
