/*
 * Pairs a user id with a push device id. Both are plain ints that start at 0 when the no-argument
 * constructor is used.
 */
package com.almetor.babysafety_teacher.bean;

/**
 * 用户对应信息*/
public class IdMap {

	private int bbaUid; //用户的id
	private int pushUid; //推送设备的id
	
	public IdMap() {}
	public IdMap(int bbaUid, int pushUid) {
		this.bbaUid = bbaUid;
		this.pushUid = pushUid;
	}
	public int getBbaUid() {
		return bbaUid;
	}
	
	public int getPushUid() {
		return pushUid;
	}
	public void setBbaUid(int bbaUid) {
		this.bbaUid = bbaUid;
	}
	public void setPushUid(int pushUid) {
		this.pushUid = pushUid;
	}
	
	
}
