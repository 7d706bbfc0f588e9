/*
 * Data record for one page-to-page jump. The full constructor fills the page names, session, user
 * and school, and starts a dwell clock in useTime. setUseTime then replaces that start value with
 * the whole seconds spent on the page.
 */
package com.almetor.babysafety_teacher.statist.bean;

/**
 *	页面跳转路径表
 */
public class JumpPath extends BaseStat {

	private String lastpage;
	private String currentpage;
	private String sessionid; // 会话标识：UUID前9位加上时间戳
	private String userId;
	private long statTime;	// 采集时间
	private long useTime;	//停留在本页面的时间（长度）
	private String schoolId;
	private String imeiNo;
	
	/**
	 * Leaves every field unset, including the clock start in useTime.
	 */
	public JumpPath() {
		
	}
	
	public JumpPath(String lastpage, String currentpage, String sessionid,
			String userId, long statTime, String schoolId, String imeiNo) {
		super();
		this.lastpage = lastpage;
		this.currentpage = currentpage;
		this.sessionid = sessionid;
		this.userId = userId;
		this.statTime = statTime;
		this.schoolId = schoolId;
		this.imeiNo = imeiNo;
		// Until setUseTime runs, getUseTime returns this raw nanoTime start, not a duration.
		this.useTime = System.nanoTime();
	}

	public String getLastpage() {
		return lastpage;
	}

	public void setLastpage(String lastpage) {
		this.lastpage = lastpage;
	}

	public String getCurrentpage() {
		return currentpage;
	}

	public void setCurrentpage(String currentpage) {
		this.currentpage = currentpage;
	}

	public String getSessionid() {
		return sessionid;
	}

	public void setSessionid(String sessionid) {
		this.sessionid = sessionid;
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

	public String getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}

	public String getImeiNo() {
		return imeiNo;
	}

	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}

	public long getUseTime() {
		return useTime;
	}
	
	public void setUseTime() {
        // Truncating division: a start 12,400,000,000 ns earlier gives 12 seconds.
        this.useTime = (System.nanoTime() - useTime)/1000000000;
    }
}
