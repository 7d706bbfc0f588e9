/*
 * Carries one blog notification message, parsed from a server JSON object or given field by field,
 * and exposes only getters after construction. The JSON constructor gives each absent key its own
 * fallback value instead of failing.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class BlogMsg {
	private String avatar;
	private long time;
	private int did;
	private String message;
	private String msg;
	private String msgId;
	private int type;
	private int relateId;
	private String relateName;
	private String thumb;
	private String userId;
	private String userName;
	
	public BlogMsg() {
	}
	
	public BlogMsg(String avatar, long time, int did, String message,
			String msg, String msgId, int type, int relateId,
			String relateName, String thumb, String userId, String userName) {
		super();
		this.avatar = avatar;
		this.time = time;
		this.did = did;
		this.message = message;
		this.msg = msg;
		this.msgId = msgId;
		this.type = type;
		this.relateId = relateId;
		this.relateName = relateName;
		this.thumb = thumb;
		this.userId = userId;
		this.userName = userName;
	}

	/**
	 * A missing did becomes -1, mtype and relateid become 0, and missing strings become empty,
	 * except relatename, which defaults to 老师.
	 */
	public BlogMsg(JSONObject json) throws JSONException{
		avatar = json.has("avatar")?json.getString("avatar"):"";
		// ctime is in seconds and becomes milliseconds, e.g. 1400000000 gives 1400000000000;
		// without it the message is stamped with the current device time rather than 0.
		time = json.has("ctime")?json.getLong("ctime")*1000l:System.currentTimeMillis();
		did = json.has("did")?json.getInt("did"):-1;
		message = json.has("message")?json.getString("message"):"";
		msg = json.has("msg")?json.getString("msg"):"";
		msgId = json.has("msg_id")?json.getString("msg_id"):"";
		type = json.has("mtype")?json.getInt("mtype"):0;
		relateId = json.has("relateid")?json.getInt("relateid"):0;
		relateName = json.has("relatename")?json.getString("relatename"):"老师";
		thumb = json.has("thumb")?json.getString("thumb"):"";
		userId = json.has("userid")?json.getString("userid"):"";
		userName = json.has("username")?json.getString("username"):"";
	}

	public String getAvatar() {
		return avatar;
	}

	public long getTime() {
		return time;
	}

	public int getDid() {
		return did;
	}

	public String getMessage() {
		return message;
	}

	public String getMsg() {
		return msg;
	}

	public String getMsgId() {
		return msgId;
	}

	public int getType() {
		return type;
	}

	public int getRelateId() {
		return relateId;
	}

	public String getRelateName() {
		return relateName;
	}

	public String getThumb() {
		return thumb;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}


	
	

	
}
