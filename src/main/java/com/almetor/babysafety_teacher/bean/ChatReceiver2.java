/*
 * Extends NewReceiver with chat-list state: local time, server time, message count and last
 * message text. Each constructor hands its receiver fields to NewReceiver and stores the four chat
 * fields as given; the JSON form parses only the receiver part and leaves the chat values to the
 * caller.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatReceiver2 extends NewReceiver  {
	private long locTime;
	private long serverTime;
	private long msgCount;
	private String content;

	/**
	 * Passes nulls, false and -1 to the superclass and leaves the chat fields at 0 and null.
	 */
	public ChatReceiver2() {
		super(null, null, false, null, -1,false,-1,null,-1,-1);
	}

	public ChatReceiver2(String phone, String userName, int id,
			String relateName, int schoolId, int userType, int parentId,
			String avatar,int size,int hasRead,long locTime, long serverTime,
			long msgCount, String content) {

		super(phone, userName, id, relateName, schoolId, userType,parentId,avatar, size, hasRead);

		this.locTime = locTime;
		this.serverTime = serverTime;
		this.msgCount = msgCount;
		this.content = content;
	}

	/**
	 * Differs from the other value constructor by taking isExistLogin and a boolean hasRead and by
	 * the position of id and userType, so argument order has to be checked against NewReceiver.
	 */
	public ChatReceiver2(String phone, String userName, boolean isExistLogin,
			String relateName, int schoolId,boolean hasRead, int userType, String avatar,int size,int id,long locTime,
			long serverTime, long msgCount, String content) {
		super(phone, userName, isExistLogin, relateName, schoolId,hasRead,  userType, avatar, size, id);

		this.locTime = locTime;
		this.serverTime = serverTime;
		this.msgCount = msgCount;
		this.content = content;
	}
	
	public ChatReceiver2(JSONObject json,long locTime,long serverTime,long msgCount,String content) throws JSONException{
		super(json);
		
		this.locTime = locTime;
		this.serverTime = serverTime;
		this.msgCount = msgCount;
		this.content = content;
	}

	
	public long getLocTime() {
		return locTime;
	}

	public long getServerTime() {
		return serverTime;
	}

	public long getMsgCount() {
		return msgCount;
	}

	public String getContent() {
		return content;
	}

	public void setLocTime(long locTime) {
		this.locTime = locTime;
	}

	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}

	public void setMsgCount(long msgCount) {
		this.msgCount = msgCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	

}
