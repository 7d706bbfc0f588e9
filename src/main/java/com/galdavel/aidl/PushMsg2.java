/*
 * Holds one push message and carries it between processes as a Parcelable. It is built either from
 * a JSON object whose short keys map onto the fields, or from the explicit constructors.
 * writeToParcel and CREATOR must handle the ten fields in the same order, which is also the
 * parameter order of the ten-argument constructor. The getters only read.
 */
package com.galdavel.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMsg2 implements Parcelable {
	private String title;
	private String content;
	private String params;
	private int noticeId;
	private int typeId;
	private int identification; // 即 ： mod
	private long recvTime;
	private long serverTime; // 按照服务器端的时间 单位是毫秒
	private String bUsrAlias;
	private int bUserId; // 传递该消息的用户id

	/**
	 * Sets the sender user id to -1, the same default the JSON constructor uses when "uid" is
	 * absent.
	 */
	public PushMsg2(String title, String content, String params,
			int identification, long serverTime, long recvTime, int noticeId,
			int typeId, String usrAlias) {
		this(title, content, params, identification, serverTime, recvTime,
				noticeId, typeId, usrAlias, -1);
	}

	public PushMsg2(String title, String content, String params,
			int identification, long serverTime, long recvTime, int noticeId,
			int typeId, String usrAlias, int usrId) {
		this.title = title;
		this.content = content;
		this.params = params;
		this.identification = identification;
		this.serverTime = serverTime;
		this.recvTime = recvTime;
		this.noticeId = noticeId;
		this.typeId = typeId;
		this.bUsrAlias = usrAlias;
		this.bUserId = usrId;
	}

	/**
	 * An absent key falls back to "" for strings or -1 for ints, so a message that has only "tl"
	 * still builds. A present key whose value has the wrong type throws JSONException.
	 */
	public PushMsg2(JSONObject obj) throws JSONException {
		title = obj.has("tl") ? obj.getString("tl") : "";
		content = obj.has("ct") ? obj.getString("ct") : "";
		params = obj.has("parms") ? obj.getString("parms") : "";
		identification = obj.has("mod") ? obj
				.getInt("mod") : -1;
		// recvTime is stamped at parse time and before serverTime, so it can serve as serverTime's
		// fallback below.
		recvTime = System.currentTimeMillis();
		// "st_tm" is multiplied by 1000 to give milliseconds, e.g. 1500 becomes 1500000; when the
		// key is absent, serverTime equals recvTime.
		serverTime = obj.has("st_tm") ? obj.getLong("st_tm")* 1000L
				: recvTime;
		noticeId = obj.has("notice_id") ? obj.getInt("notice_id") : -1;
		typeId = obj.has("m_type") ? obj.getInt("m_type") : -1;
		bUsrAlias = obj.has("us") ? obj.getString("us") : "";
		bUserId = obj.has("uid") ? obj.getInt("uid") : -1;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getParams() {
		return params;
	}

	public int getTypeId() {
		return this.typeId;
	}

	public int getNoticeId() {
		return this.noticeId;
	}

	public int getIdentification() {
		return this.identification;
	}

	public String getbUsrAlias() {
		return bUsrAlias;
	}

	public int getbUserId() {
		return this.bUserId;
	}

	public long getRecvTime() {
		return recvTime;
	}

	public long getServerTime() {
		return this.serverTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * This field order is the parcel format: changing it without changing createFromParcel
	 * scrambles the fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(content);
		dest.writeString(params);
		dest.writeInt(identification);
		dest.writeLong(serverTime);
		dest.writeLong(recvTime);
		dest.writeInt(noticeId);
		dest.writeInt(typeId);
		dest.writeString(bUsrAlias);
		dest.writeInt(bUserId);
	}

	public static final Creator<PushMsg2> CREATOR = new Creator<PushMsg2>() {

		@Override
		public PushMsg2[] newArray(int size) {
			return new PushMsg2[size];
		}

		@Override
		public PushMsg2 createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the reads follow the order writeToParcel
			// wrote them, with serverTime before recvTime as in the constructor's parameters.
			PushMsg2 pm = new PushMsg2(source.readString(),
					source.readString(), source.readString(), source.readInt(),
					source.readLong(), source.readLong(), source.readInt(),
					source.readInt(), source.readString() ,source.readInt());
			return pm;
		}
	};

}
