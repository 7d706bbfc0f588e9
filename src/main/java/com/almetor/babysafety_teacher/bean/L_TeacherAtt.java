/*
 * Holds one teacher's attendance for a day: check-in and check-out times and photos, name, user
 * id, date and avatar, all kept as strings. The name, times and avatar are exposed through the
 * AttListener methods; the user id, date and photos only through this class's own getters.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.action.AttListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 每日老师出勤情况
 */
public class L_TeacherAtt implements AttListener {
	private String inTime;
	private String outTime;
	private String userName;
	private String userId;
	private String dateline;
	private String avatar;
	private String inPhoto;
	private String outPhoto;

	public L_TeacherAtt() {

	}

	/**
	 * Every key is optional and falls back to an empty string; userid is read as a string here,
	 * not an int.
	 */
	public L_TeacherAtt(JSONObject json) throws JSONException {
		this.inTime = json.has("in_time") ? json.getString("in_time") : "";
		this.outTime = json.has("out_time") ? json.getString("out_time") : "";
		this.userName = json.has("username") ? json.getString("username") : "";
		this.userId = json.has("userid") ? json.getString("userid") : "";
		this.dateline = json.has("dateline") ? json.getString("dateline") : "";
		this.avatar = json.has("avatar") ? json.getString("avatar") : "";
		this.outPhoto = json.has("out_photo") ? json.getString("out_photo") : "";
		this.inPhoto = json.has("in_photo") ? json.getString("in_photo") : "";
	}

	// userId
	public String getUserId() {
		return userId;
	}

	// name
	@Override
	public String getName() {
		return userName;
	}

	@Override
	public String getInTime() {
		return inTime;
	}

	@Override
	public String getOutTime() {
		return outTime;
	}

	public String getDateline() {
		return dateline;
	}

	@Override
	public String getAvatar() {
		return avatar;
	}

	public String getInPhoto() {
		return inPhoto;
	}

	//出班图
	public String getOutPhoto() {
		return outPhoto;
	}

	
}
