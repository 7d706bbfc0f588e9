/*
 * Message details that fill AdDetail's getters: text, id, date, sender, sender id, and the
 * receivers. Each member_list element becomes an AdReceiver, in order. Keys missing from the JSON
 * give "", -1 or an empty list; the three-argument constructor leaves dateline and sender null and
 * userId 0.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：短信的具体内容
 */
public class SmsDet extends AdDetail {

	/** 信息内容 */
	private String message;
	/** 信息ID */
	private int id;
	/** 信息对应的接收者 */
	private List<AdReceiver> members;
	private String dateline;
	private int userId;
	private String sender;
	
	public SmsDet() {}
	
	public SmsDet(String message, int id, List<AdReceiver> members) {
		this.message = message;
		this.id = id;
		this.members = members;
	}

	public SmsDet(JSONObject jsonObj) throws JSONException {
		message = jsonObj.has("message") ? jsonObj.getString("message") : "";
		id = jsonObj.has("id") ? jsonObj.getInt("id") : -1;
		// userid is read as a number, so a present non-numeric value throws JSONException and no
		// object is built.
		userId = jsonObj.has("userid") ? jsonObj.getInt("userid") : -1;
		dateline = jsonObj.has("dateline") ? jsonObj.getString("dateline") : "";
		// optString yields "" for a missing key, matching the has/get checks used for the other
		// fields.
		sender = jsonObj.optString("username", "");
		JSONArray menberJSONArray = jsonObj.has("member_list") ? jsonObj.getJSONArray("member_list") : new JSONArray();
		members = new ArrayList<AdReceiver>(menberJSONArray.length());
		for (int i = 0; i < menberJSONArray.length(); i++) {
			members.add(new AdReceiver(menberJSONArray.getJSONObject(i)));
		}
	}

	@Override
	public String getMessage() {
		return message;
	}

	@Override
	public int getId() {
		return id;
	}

	@Override
	public List<AdReceiver> getMembers() {
		return members;
	}

	@Override
	public String getDateline() {
		return dateline;
	}

	public int getUserId() {
		return userId;
	}

	public String getSender() {
		return sender;
	}
	
}
