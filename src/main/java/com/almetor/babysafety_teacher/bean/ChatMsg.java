/*
 * Represents one serializable chat message, with constructors that set status and ownership for
 * the common cases. Text and image messages created locally start as sending with id -1 and self
 * true, while the six-argument form marks a received message as read and not self. Status lists
 * the int codes kept in status.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;

public class ChatMsg implements Serializable{

	public static final long serialVersionUID = -1234567890L;

	private int bUid;
	private long time;
	private long showTime;
	private String content;
	private String imageUrl;
	private int status;
	private int id;
	private boolean self;
	
	public ChatMsg() {
	}	

	public ChatMsg(int bUid, String content, long showTime) {
		this(bUid, showTime, showTime, content, "", Status.sending, -1, true);
	}
	
	/**
	 * A String argument selects the text constructor, so an image URL has to arrive as another
	 * CharSequence type to reach this one; content becomes the placeholder [图片] and the URL is
	 * turned into a String by concatenation.
	 */
	public ChatMsg(int bUid, CharSequence imageUrl, long showTime) {
		this(bUid, showTime, showTime, "[图片]", imageUrl + "",
				Status.sending, -1, true);
	}

	public ChatMsg(int bUid, long time, long showTime, String content,
			String imageUrl,  int msgId) {
		this(bUid, time, showTime, content, imageUrl, Status.read, msgId,
				false);
	}

	public ChatMsg(int bUid, long time, long showTime, String content,
			String imageUrl, int read, int id, boolean self) {
		super();
		this.bUid = bUid;
		this.time = time;
		this.showTime = showTime;
		this.content = content;
		this.imageUrl = imageUrl;
		this.status = read;
		this.id = id;
		this.self = self;
	}

	public interface Status{
		/** -1 发送失败 */
		int failure = -1;
		int reach = 0;
		/** 1 已读 */
		int read = 1;
		/** 2 正在发送*/
		int sending = 2;
		/** 3 已经发送*/
		int sent = 3;
	}
	
	public int getbUid() {
		return bUid;
	}

	public long getTime() {
		return time;
	}

	public String getContent() {
		return content;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public int getStatus() {
		return status;
	}

	public int getId() {
		return id;
	}

	public boolean isSelf() {
		return self;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getShowTime() {
		return showTime;
	}
	
}
