package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one SMS record read from JSON, and is serializable with a fixed serialVersionUID. Several
 * JSON keys map to differently named fields: member_list goes to allnames, message to content, and
 * dateline to date; names and userid keep their names. Missing keys give "" or, for id, -1, while
 * the no-argument constructor leaves strings null and id 0.
 */
public class Sms implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private String allnames;
	private String content;
	private String date;
	private int id;
	private String names;
	private String userid;
	
	public String getAllnames() {
		return allnames;
	}
	public String getContent() {
		return content;
	}
	public String getDate() {
		return date;
	}
	public int getId() {
		return id;
	}
	public String getNames() {
		return names;
	}
	/**
	 * The Uid getter and setter read and write the userid field.
	 */
	public String getUid() {
		return userid;
	}
	public void setAllnames(String allnames) {
		this.allnames = allnames;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setNames(String names) {
		this.names = names;
	}
	public void setUid(String uid) {
		this.userid = uid;
	}
	public Sms() {
		
	}
	
	private List<String> nameList;

	public Sms(JSONObject jsonObj) throws JSONException {
		allnames = jsonObj.has("member_list") ? jsonObj.getString("member_list") : "";
		content = jsonObj.has("message") ? jsonObj.getString("message") : "";
		date = jsonObj.has("dateline") ? jsonObj.getString("dateline") : "";
		// getInt throws JSONException when id is present but not numeric, which aborts the whole
		// constructor.
		id = jsonObj.has("id") ? jsonObj.getInt("id") : -1;
		names = jsonObj.has("names") ? jsonObj.getString("names") : "";
		userid = jsonObj.has("userid") ? jsonObj.getString("userid") : "";
	}

	
}
