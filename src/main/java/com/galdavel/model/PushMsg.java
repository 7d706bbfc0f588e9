/*
 * Deprecated value object for one push message, built either from explicit arguments or by parsing
 * a JSON object with short keys. After construction it offers only getters, so the defaults chosen
 * during parsing are what callers see.
 */
package com.galdavel.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送信息
 */
@Deprecated
public class PushMsg implements Serializable {
	private static final long serialVersionUID = -5434734211562785652L;
	
	private String title;
	private String content;
	private String params;
	private int typeId;
	private int noticeId;
	private int identification;
	private String bUsrAlias;
	private int bUserId;
	private long serverTime;
	private long recvTime;

	public PushMsg(String title, String content, String params, int identification, long serverTime, long recvTime,
			int noticeId, int typeId, String bUsrAlias) {
		// Delegates with bUserId set to -1, the same sentinel the JSON constructor uses when no
		// uid key is present.
		this(title, content, params, identification, serverTime, recvTime, noticeId, typeId, bUsrAlias, -1);
	}

	public PushMsg(String title, String content, String params, int identification, long serverTime, long recvTime,
			int noticeId, int typeId, String bUsrAlias, int bUserId) {
		super();
		this.title = title;
		this.content = content;
		this.params = params;
		this.identification = identification;
		this.serverTime = serverTime;
		this.recvTime = recvTime;
		this.noticeId = noticeId;
		this.typeId = typeId;
		this.bUsrAlias = bUsrAlias;
		this.bUserId = bUserId;
	}

	/**
	 * Each key is optional: a missing string field becomes an empty string and a missing int field
	 * becomes -1, while a present key whose value cannot be read as the requested type throws
	 * JSONException out of the constructor.
	 */
	public PushMsg(JSONObject json) throws JSONException {
		super();
		this.title = json.has("tl") ? json.getString("tl") : "";
		this.content = json.has("ct") ? json.getString("ct") : "";
		this.params = json.has("parms") ? json.getString("parms") : "";
		this.identification = json.has("mod") ? json.getInt("mod") : -1;
		// recvTime is taken before serverTime so that it can stand in when st_tm is absent.
		this.recvTime = System.currentTimeMillis();
		// st_tm is multiplied by 1000 to turn seconds into milliseconds, the unit of
		// System.currentTimeMillis; for example st_tm 1700 gives 1700000, computed as a long.
		this.serverTime = json.has("st_tm") ? json.getLong("st_tm") * 1000 : this.recvTime;
		this.noticeId = json.has("notice_id") ? json.getInt("notice_id") : -1;
		this.typeId = json.has("m_type") ? json.getInt("m_type") : -1;
		this.bUsrAlias = json.has("us") ? json.getString("us") : "";
		this.bUserId = json.has("uid") ? json.getInt("uid") : -1;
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
		return typeId;
	}

	public int getNoticeId() {
		return noticeId;
	}

	public int getIdentification() {
		return identification;
	}

	public String getbUsrAlias() {
		return bUsrAlias;
	}

	public int getbUserId() {
		return bUserId;
	}

	public long getRecvTime() {
		return recvTime;
	}

	public long getServerTime() {
		return serverTime;
	}

}
