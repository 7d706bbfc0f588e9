/*
 * Data record for an app start, carrying device, network, version, location and session details.
 * Every field starts unset and is filled through setters before reflection turns the record and
 * its BaseStat fields into JSON.
 */
package com.almetor.babysafety_teacher.statist.bean;

/**
 * 启动用户统计表	启动用户需要打开app 开启会话  关闭会话	16个字段
 */
public class StartupUser extends BaseStat {

	private String imeiNo;
	private String schoolId;
	/**
	 * May be null when the install channel meta-data is missing, and the serializer then writes
	 * the text null.
	 */
	private String downSource;
	private String verNo;   // 版本号
	private long statTime;	// 采集时间
	private String userId;
	private String phoModel;// 手机型号
	private String phoSys;	// 手机系统
	private String nwType;  // 网络类型
	/**
	 * Filled from the screen of the Activity that is passed in, which is why the caller casts its
	 * context to Activity.
	 */
	private String resRatio; // 手机分辨率
	/**
	 * Shares the session id of the Stat instance that produces it, so startup and duration records
	 * from one run can be matched.
	 */
	private String sessionId; // 会话标识：UUID前9位加上时间戳
	private String nwOper;
	/**
	 * Set to the located address, or to an empty string when the location carries none.
	 */
	private String phoAddr;
	
	public StartupUser() {}

	public String getImeiNo() {
		return imeiNo;
	}
	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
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

	public long getStatTime() {
		return statTime;
	}
	public void setStatTime(long statTime) {
		this.statTime = statTime;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPhoModel() {
		return phoModel;
	}
	public void setPhoModel(String phoModel) {
		this.phoModel = phoModel;
	}
	public String getPhoSys() {
		return phoSys;
	}
	public void setPhoSys(String phoSys) {
		this.phoSys = phoSys;
	}
	public String getNwType() {
		return nwType;
	}
	public void setNwType(String nwType) {
		this.nwType = nwType;
	}
	public String getResRatio() {
		return resRatio;
	}
	public void setResRatio(String resRatio) {
		this.resRatio = resRatio;
	}
	public String getSessionId() {
		return sessionId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getNwOper() {
		return nwOper;
	}

	public void setNwOper(String nwOper) {
		this.nwOper = nwOper;
	}

	public String getPhoAddr() {
		return phoAddr;
	}

	public void setPhoAddr(String phoAddr) {
		this.phoAddr = phoAddr;
	}
}
