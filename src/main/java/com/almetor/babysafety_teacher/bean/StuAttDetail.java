/*
 * One student's attendance record, read from JSON and exposed through AttListener. Each of the ten
 * keys is copied as raw text, and any missing key becomes "", so the JSON constructor never leaves
 * a field null. Times and dates are not parsed here; callers get exactly the strings found in the
 * JSON.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.action.AttListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：考勤信息详细类
 */
public class StuAttDetail implements AttListener {
	
	/** 用户姓名 */
	private String userName;

	/** 用户ID */
	private String userId;
	
	/** 进班时间 */
	private String inTime;
	
	/** 出班时间 */
	private String outTime;
	
	/** 出班方式 */
	private String outRelate;
	
	/** 进班方式 */
	private String inRelate;
	
	/** 考勤时间 */
	private String dateline;
	
	/** 头像链接 */
	private String avatar;

	/** 进入摄像头拍摄的照片链接 */
	private String inPhoto;
	
	/** 出班摄像头拍摄的照片链接 */
	private String outPhoto;
	
	/**
	 * Leaves every field null, unlike the JSON constructor.
	 */
	public StuAttDetail() {}

	public StuAttDetail(JSONObject jsonObj) throws JSONException {
		inTime = jsonObj.has("in_time") ? jsonObj.getString("in_time") : "";
		outTime = jsonObj.has("out_time") ? jsonObj.getString("out_time") : "";
		outRelate = jsonObj.has("out_relate") ? jsonObj.getString("out_relate") : "";
		inRelate = jsonObj.has("in_relate") ? jsonObj.getString("in_relate") : "";
		userName = jsonObj.has("username") ? jsonObj.getString("username") : "";
		// userid is read with getString, so a numeric JSON value comes back as its text.
		userId = jsonObj.has("userid") ? jsonObj.getString("userid") : "";
		dateline = jsonObj.has("dateline") ? jsonObj.getString("dateline") : "";
		avatar = jsonObj.has("avatar") ? jsonObj.getString("avatar") : "";
		outPhoto = jsonObj.has("out_photo") ? jsonObj.getString("out_photo") : "";
		inPhoto = jsonObj.has("in_photo") ? jsonObj.getString("in_photo") : "";
	}

	/**
	 * @return the userId
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * @return the userName
	 */
	@Override
	public String getName() {
		// Returns the value of the username key.
		return userName;
	}

	/**
	 * @return the inTime
	 */
	@Override
	public String getInTime() {
		// Both time getters return "" when their key was absent, so JSON-built objects should be
		// checked for empty strings rather than null.
		return inTime;
	}

	/**
	 * @return the outTime
	 */
	@Override
	public String getOutTime() {
		return outTime;
	}

	/**
	 * @return the outRelate
	 */
	public String getOutRelate() {
		return outRelate;
	}

	/**
	 * @return the inRelate
	 */
	public String getInRelate() {
		return inRelate;
	}

	/**
	 * @return the dateline
	 */
	public String getDateline() {
		return dateline;
	}

	/**
	 * @return the avatar
	 */
	@Override
	public String getAvatar() {
		return avatar;
	}

	/**
	 * @return the inPhoto
	 */
	public String getInPhoto() {
		return inPhoto;
	}

	/**
	 * @return the outPhoto
	 */
	public String getOutPhoto() {
		return outPhoto;
	}
	
}
