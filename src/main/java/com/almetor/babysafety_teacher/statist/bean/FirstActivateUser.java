/*
 * Plain data record for a first-activation event, serialized by reflection over its declared
 * fields together with the BaseStat fields. Every field starts null or 0 and is filled through
 * setters.
 */
package com.almetor.babysafety_teacher.statist.bean;

/**
 *	首次激活用户表
 */
public class FirstActivateUser extends BaseStat {

	private String schoolId;
	private String userId;
	private long statTime;	// 采集时间
	/**
	 * Receives the install channel read from manifest meta-data, which may be null and is then
	 * written out as the text null.
	 */
	private String downSource;
	private String verNo;   // 版本号
	private String imeiNo;
	private String phoAddr; //手机地址
	
	public FirstActivateUser(){}

	public String getPhoAddr() {
		return phoAddr;
	}
	public void setPhoAddr(String phoAddr) {
		this.phoAddr = phoAddr;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public long getStatTime() {
		return statTime;
	}
	public void setStatTime(long statTime) {
		this.statTime = statTime;
	}
	public String getDownSource() {
		return downSource;
	}
	public void setDownSource(String downSource) {
		this.downSource = downSource;
	}
	public String getVerNo() {
		return verNo;
	}
	public void setVerNo(String verNo) {
		this.verNo = verNo;
	}
	public String getImeiNo() {
		return imeiNo;
	}
	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}
}
