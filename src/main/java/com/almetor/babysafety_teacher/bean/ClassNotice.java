/*
 * Holds one class notice read from JSON with optInt and optString, so missing keys fall back to
 * defaults instead of throwing: -1 for the ids, 0 for status and empty text. dateline is kept as
 * the string the server sends, without conversion to a time value.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassNotice implements Serializable {
	private int id;
	private int userId;
	private int classId;
	private int status;
	private String title;
	private String content;
	private String dateline;
	public ClassNotice() {
	}
	public ClassNotice(JSONObject json) throws JSONException{
		id=json.optInt("id", -1);
		userId=json.optInt("userid", -1);
		classId=json.optInt("classid", -1);
		status=json.optInt("status", 0);
		title=json.optString("title", "");
		content=json.optString("content", "");
		dateline=json.optString("dateline", "");
	}
	public int getId() {
		return id;
	}
	public int getUserId() {
		return userId;
	}
	public int getClassId() {
		return classId;
	}
	public int getStatus() {
		return status;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getDateline(){
		return dateline;
	}
}
