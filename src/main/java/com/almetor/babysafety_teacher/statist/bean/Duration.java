/*
 * Usage-time statistics record. Construction starts a clock and stamps the wall time, and
 * setUseTime later turns the elapsed time into seconds.
 */
package com.almetor.babysafety_teacher.statist.bean;

public class Duration extends BaseStat {

	private long useTime; //使用时长以纳秒为单位开始时，结束的时候查询时间差
	private String userId;
	private String sessionId; //会话标识：UUID前9位加上时间戳
	private long statTime;
	private String schoolId;
	private String imeiNo;
	
    public Duration () {
        // useTime first holds a raw System.nanoTime() start value, not a duration.
        this.useTime = System.nanoTime();
        this.statTime = System.currentTimeMillis();
    }
    public long getUseTime() {
		return useTime;
	}
	public String getUserId() {
		return userId;
	}
	public String getSessionId() {
		return sessionId;
	}
	public long getStatTime() {
		return statTime;
	}
	public String getSchoolId() {
		return schoolId;
	}
	public String getImeiNo() {
		return imeiNo;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
	public void setSchoolId(String schoolId) {
		this.schoolId = schoolId;
	}
	public void setImeiNo(String imeiNo) {
		this.imeiNo = imeiNo;
	}
	
	public void setUseTime() {
        // Integer division truncates to whole seconds: 90.7 s elapsed, which is 90,700,000,000 ns,
        // gives 90.
        this.useTime = (System.nanoTime() - useTime)/1000000000;
    }
}
