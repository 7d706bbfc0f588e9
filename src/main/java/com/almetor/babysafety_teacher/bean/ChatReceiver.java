/*
 * Extends Receiver with chat-list data for one contact: the id used to address chats, the last
 * message text and times, an unread count and a parent id. It can be built from values, from
 * server JSON or from a Parcel, and writeToParcel writes fields in exactly the order CREATOR
 * passes them back to the value constructor. Every constructor clears the sort letters.
 */
package com.almetor.babysafety_teacher.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatReceiver extends Receiver implements Parcelable {
	private int contactId;
	private long time;
	private long locTime;
	private String content;
	private int msgCount = 0;
	private int parentId;

	public ChatReceiver() {
		setSortLetters("");
	}

	public ChatReceiver(int contactId,int uid, int classId, String userName,
			int userType, String phone, boolean firstLogin, String className,
			String avatar, long time, long locTime, String content,int msgCount,int id,String relateName,int relateId) {

		super(uid, classId, userName, userType, phone, firstLogin, className,
				avatar,relateName,relateId);
		
		this.contactId=contactId;
		this.time = time;
		this.locTime = locTime;
		this.content = content;
		this.msgCount = msgCount;

		this.parentId = id;

		setSortLetters("");
	}

	/**
	 * time and locTime are both set to the current device time and content to empty, since this
	 * JSON carries no message; parentid defaults to -1.
	 */
	public ChatReceiver(JSONObject chatReceiverObj) throws JSONException {
		super(chatReceiverObj);
		
		time = System.currentTimeMillis();
		content = "";

		parentId = chatReceiverObj.has("parentid") ? chatReceiverObj
				.getInt("parentid") : -1;
		// parentId must already be assigned here. User types 2, 3 and 4 are addressed by their own
		// uid, any other type through parentId, e.g. type 1 with parentid 57 gives contactId 57.
		contactId = getUserType() == 3 || getUserType() == 2 || getUserType()== 4? getUid():
			getParentId();
       locTime = System.currentTimeMillis();
		setSortLetters("");
	}

	public int getContactId() {
		return contactId;
	}
	
	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public long getLocTime() {
		return locTime;
	}

	public void setLocTime(long locTime) {
		this.locTime = locTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setMsgCount(int msgCount) {
		this.msgCount = msgCount;
	}

	public int getMsgCount() {
		return msgCount;
	}

	public int getParentId() {
		return parentId;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		// This order must match the argument order read in createFromParcel; adding or moving a
		// write shifts every later read onto the wrong field.
		dest.writeInt(getContactId());
		dest.writeInt(getUid());
		dest.writeInt(getSchoolId());
		dest.writeString(getUserName());
		dest.writeInt(getUserType());
		dest.writeString(getPhone());
		// firstLogin is stored as 1 or 0 and read back by comparing with 1.
		dest.writeInt(isFirstLogin() ? 1 : 0);
		dest.writeString(getClassName());
		dest.writeString(getAvatar());
		dest.writeLong(getTime());
		dest.writeLong(getLocTime());
		dest.writeString(getContent());
		dest.writeInt(getMsgCount());
		dest.writeInt(getParentId());
		dest.writeString(getRelateName());
        dest.writeInt(getRelateId());

	}

	public static final Parcelable.Creator<ChatReceiver> CREATOR = new Parcelable.Creator<ChatReceiver>() {
		public ChatReceiver createFromParcel(Parcel parcel) {
			return new ChatReceiver(parcel.readInt(), parcel.readInt(),
					parcel.readInt(), parcel.readString(), parcel.readInt(),
					parcel.readString(), parcel.readInt() == 1, parcel.readString(),
					parcel.readString(), parcel.readLong(), parcel.readLong(),
					parcel.readString(), parcel.readInt(), parcel.readInt(),
					parcel.readString(), parcel.readInt());
		}
		
		public ChatReceiver[] newArray(int size) {
			return new ChatReceiver[size];
		}
	};

}
