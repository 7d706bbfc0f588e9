/*
 * Builds an advertisement detail from a server JSON object. The message, id and dateline are read
 * with defaults, and each element of "member_list" is turned into an AdReceiver.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdDetail {
	private String message;
	private int id;
	private List<AdReceiver> members;
	private String dateline;

	public AdDetail() {
	}

	/**
	 * Leaves dateline null, unlike the JSON constructor, which defaults it to "".
	 */
	public AdDetail(String message, int id, List<AdReceiver> members) {
		this.message = message;
		this.id = id;
		this.members = members;
	}

	public AdDetail(JSONObject jsonObject) throws JSONException {
		message = jsonObject.has("message") ? jsonObject.getString("message")
				: "";
		id = jsonObject.has("id") ? jsonObject.getInt("id") : -1;
		dateline = jsonObject.has("dateline") ? jsonObject
				.getString("dateline") : "";
		JSONArray arr;
		if (jsonObject.has("member_list")) {
			arr = jsonObject.getJSONArray("member_list");
		} else {
			arr = new JSONArray();
		}
		// A missing "member_list" becomes an empty JSONArray, so members is never null after JSON
		// parsing. For example, three array entries give a list of three AdReceivers in the same
		// order.
		members = new ArrayList<AdReceiver>(arr.length());
		for (int i = 0; i < arr.length(); i++) {
			members.add(new AdReceiver(arr.getJSONObject(i)));
		}
	}

	public String getMessage() {
		return message;
	}

	public int getId() {
		return id;
	}

	public List<AdReceiver> getMembers() {
		return members;
	}

	public String getDateline() {
		return dateline;
	}

}
