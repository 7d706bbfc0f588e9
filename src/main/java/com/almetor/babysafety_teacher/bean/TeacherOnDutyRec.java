/*
 * One teacher duty record read from JSON: an id plus start and end times, user id, date and the
 * two photo links, all kept as raw strings. A missing id becomes -1 and a missing text key becomes
 * "".
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：老师值班记录
 */
public class TeacherOnDutyRec {

	/** 记录id */
	private int id;
	
	/** 值班开始时间 */
	private String in_time;
	
	/** 值班结束时间 */
	private String out_time;
	
	/** 用户ID */
	private String userid;
	
	/** 时间 */
	private String dateline;
	
	/** 进入摄像头拍摄的照片 */
	private String in_photo;
	
	/** 出班摄像头拍摄的照片 */
	private String out_photo;
	
	/**
	 * Leaves id at 0 and every string null, so a default-built record differs from a JSON-built
	 * one with missing keys.
	 */
	public TeacherOnDutyRec() {}

	public TeacherOnDutyRec(JSONObject jsonObj) throws JSONException {
		// getInt throws JSONException on a present but non-numeric id, aborting the constructor.
		id = jsonObj.has("id") ? jsonObj.getInt("id") : -1;
		in_time = jsonObj.has("in_time") ? jsonObj.getString("in_time") : "";
		out_time = jsonObj.has("out_time") ? jsonObj.getString("out_time") : "";
		userid = jsonObj.has("userid") ? jsonObj.getString("userid") : "";
		dateline = jsonObj.has("dateline") ? jsonObj.getString("dateline") : "";
		in_photo = jsonObj.has("in_photo") ? jsonObj.getString("in_photo") : "";
		out_photo = jsonObj.has("out_photo") ? jsonObj.getString("out_photo") : "";
	}

	/**
	 * @return the in_time
	 */
	public String getInTime() {
		return in_time;
	}

	/**
	 * @return the out_time
	 */
	public String getOutTime() {
		return out_time;
	}

	/**
	 * @return the dateline
	 */
	public String getDateline() {
		return dateline;
	}

	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * @return the in_photo
	 */
	public String getInPhoto() {
		return in_photo;
	}

	/**
	 * @return the out_photo
	 */
	public String getOutPhoto() {
		return out_photo;
	}

	/**
	 * @return the id
	 */
	public int getId() {
		return id;
	}
	
}
