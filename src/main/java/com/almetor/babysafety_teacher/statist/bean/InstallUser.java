/*
 * Plain data record for an install event, filled through setters and serialized by reflection
 * together with the inherited BaseStat fields.
 */
package com.almetor.babysafety_teacher.statist.bean;

/**
 *	统计安装用户统计表
 */
public class InstallUser extends BaseStat {

	/**
	 * Stays 0 unless setStatTime is called, since no constructor sets it.
	 */
	private long statTime;	// 采集时间
	private String downSource;
	private String verNo;	// 版本号
	private String imeiNo;
	
	public InstallUser() {}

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
