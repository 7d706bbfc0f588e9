/*
 * Holds one attendance record: check-in and check-out times with their photos, the user id and the
 * dateline. It is built either from explicit values or from a server JSON object.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤信息
 *
 */
public class AttDet {
	private int id;
	private String inTime;
	private String outTime;
	private int userId;
	private String dateline;
	private String outPhoto;
	private String inPhoto;

	/**
	 * Leaves every field at its Java default (0 or null), not at the -1 and "" defaults the JSON
	 * constructor uses.
	 */
	public AttDet() {
	}

	public AttDet(int id, String inTime, String outTime, int userId,
			String dateline, String outPhoto, String inPhoto) {
		this.id = id;
		this.inTime = inTime;
		this.outTime = outTime;
		this.userId = userId;
		this.dateline = dateline;
		this.outPhoto = outPhoto;
		this.inPhoto = inPhoto;
	}

	/**
	 * Missing keys give -1 for id and userId and "" for every text field. So a record without
	 * "out_time" or "out_photo" reads as empty strings there rather than null.
	 */
	public AttDet(JSONObject jsonObject) throws JSONException {
		id = jsonObject.has("id") ? jsonObject.getInt("id") : -1;
		inTime = jsonObject.has("in_time") ? jsonObject.getString("in_time")
				: "";
		outTime = jsonObject.has("out_time") ? jsonObject.getString("out_time")
				: "";
		userId = jsonObject.has("userid") ? jsonObject.getInt("userid") : -1;
		dateline = jsonObject.has("dateline") ? jsonObject
				.getString("dateline") : "";
		outPhoto = jsonObject.has("out_photo") ? jsonObject.getString("out_photo") : "";
		inPhoto = jsonObject.has("in_photo") ? jsonObject.getString("in_photo") :"";
	}

	public int getId() {
		return id;
	}

	public String getInTime() {
		return inTime;
	}

	public String getOutTime() {
		return outTime;
	}

	public int getUserId() {
		return userId;
	}

	public String getDateline() {
		return dateline;
	}

	public String getOutPhoto() {
		return outPhoto;
	}

	public String getInPhoto() {
		return inPhoto;
	}

}
