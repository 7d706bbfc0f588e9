/*
 * Holds the record linking a user to a 21cn account: ids, an account type, a phone, a long ctime
 * and a stored password. It is built from a server JSON object or from explicit values, and every
 * field can be changed through a setter.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 绑定21cn账户
 *
 */
public class BindingUserCn21 {
	private int id;
    private int userid;
	private int utype;
	private String phone;
	private long ctime;
	private String userpwd;
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getUserid() {
		return userid;
	}
	public void setUserid(int userid) {
		this.userid = userid;
	}
	public int getUtype() {
		return utype;
	}
	public void setUtype(int utype) {
		this.utype = utype;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public long getCtime() {
		return ctime;
	}
	public void setCtime(long ctime) {
		this.ctime = ctime;
	}
	public String getUserpwd() {
		return userpwd;
	}
	public void setUserpwd(String userpwd) {
		this.userpwd = userpwd;
	}
	/**
	 * Absent keys default differently by field: -1 for id and userid, 0 for utype, 0L for ctime,
	 * and "" for phone and userpwd, so a missing ctime reads as 0, not -1. getLong reads ctime as
	 * a long, so values beyond the int range are kept intact.
	 */
	public BindingUserCn21(JSONObject jsonObject) throws JSONException {
		id = jsonObject.has("id") ? jsonObject.getInt("id") : -1;
		userid= jsonObject.has("userid") ? jsonObject.getInt("userid") : -1;
		utype= jsonObject.has("utype") ? jsonObject.getInt("utype") : 0;
		phone= jsonObject.has("phone") ? jsonObject.getString("phone") : "";
		ctime= jsonObject.has("ctime") ? jsonObject.getLong("ctime") : 0L;
		userpwd= jsonObject.has("userpwd") ? jsonObject.getString("userpwd") : "";
	}
	
	public BindingUserCn21(int id, int userid, int utype, String phone, long ctime, String userpwd) {
		this.id = id;
		this.userid = userid;
		this.utype = utype;
		this.phone = phone;
		this.ctime = ctime;
		this.userpwd = userpwd;
	}
	@Override
	public String toString() {
		return "BindingUserCn21 [id=" + id + ", userid=" + userid + ", utype=" + utype + ", phone=" + phone + ", ctime=" + ctime
				+ ", userpwd=" + userpwd + "]";
	}
	
	
}
