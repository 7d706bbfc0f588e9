/*
 * Immutable, serializable description of a text message addressed to a set of tags: a short tag
 * count, the receiving tags, a one-byte message type, title, content, a long time, an
 * identification int and a parameter string.
 */
package com.galdavel.model;

import java.io.Serializable;

public class TextTask implements Serializable{
	private static final long serialVersionUID = -1L;
	
	/**
	 * Stored as given; the constructor does not check it against recvTags.length.
	 */
	private short tagNum;
	private String[] recvTags;
	private byte mType;
	private String title;
	private String content;
	private long mTime;
	private int identification;
	private String parms;
	
	public TextTask(short tagNum, String[] recvTags, byte mType, String title, String content,
			long mTime, int identification, String parms) {
		super();
		this.tagNum = tagNum;
		this.recvTags = recvTags;
		this.mType = mType;
		this.title = title;
		this.content = content;
		this.mTime = mTime;
		this.identification = identification;
		this.parms = parms;
	}

	public short getTagNum() {
		return tagNum;
	}
	/**
	 * Returns the stored array itself rather than a copy, so changes made by a caller are seen by
	 * this task.
	 */
	public String[] getRecvTags() {
		return recvTags;
	}
	public byte getmType() {
		return mType;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public long getmTime() {
		return mTime;
	}
	public int getIdentification() {
		return identification;
	}
	public String getParms() {
		return parms;
	}
}
