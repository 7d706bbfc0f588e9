/*
 * Serializable pair of an int message id and an int state code, fixed at construction and exposed
 * read-only.
 */
package com.galdavel.model;

import java.io.Serializable;

public class MsgState implements Serializable{
	private static final long serialVersionUID = -5434734211562785655L;
	
	private int msgId;
	private int stateCode;
	
	public MsgState(int msgId, int stateCode) {
		super();
		this.msgId = msgId;
		this.stateCode = stateCode;
	}

	public int getMsgId() {
		return msgId;
	}

	public int getStateCode() {
		return stateCode;
	}

}
