/*
 * Represents one advertisement the teacher sent, parsed once from a JSON object and read through
 * getters, with no setters. Its fields are only ints and Strings, which Java serialization can
 * write as they are.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我发送的广告 实体
 *
 */
public class Advertisement implements Serializable {
	private int id;
	private int classid;
	private String date_line;
	private int userid;
	private String message;
	private String member_list;

	public Advertisement(JSONObject jsonObject) throws JSONException {
		id = jsonObject.has("id") ? jsonObject.getInt("id") : -1;
		classid = jsonObject.has("classid") ? jsonObject.getInt("classid") : -1;
		date_line = jsonObject.has("dateline") ? jsonObject.getString("dateline") : "";
		userid = jsonObject.has("userid") ? jsonObject.getInt("userid") : -1;
		message = jsonObject.has("message") ? jsonObject.getString("message") : "";
		// "member_list" is kept as one string rather than parsed into receivers, and
		// getReceNameString returns that string as it is.
		member_list = jsonObject.has("member_list") ? jsonObject.getString("member_list") : "";
	}

	public int getId() {
		return id;
	}

	public int getClassid() {
		return classid;
	}

	public int getUserid() {
		return userid;
	}

	public String getMessage() {
		return message;
	}

	public String getReceNameString() {
		return member_list;
	}

	public String getDateLine() {
		return date_line;
	}
}
