/*
 * Holds a school bus's plate, GPS id, coordinates and status strings. It is built from values,
 * from JSON, or empty with default coordinates. The JSON constructor stores any missing text field
 * as an empty string, and it uses the same default coordinate pair as the no-arg constructor when
 * a coordinate is absent or empty. The class is Serializable, so its fields make up its serialized
 * form.
 */
package com.almetor.babysafety_teacher.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SchoolBus implements Serializable {

	private String busnumber; // 车牌号码

	private String gpsid;
	private double buslocationx;
	private double buslocationy;
	private String buslocationname; // 公车位置
	private String bususernum; // 公车使用人数
	private String busupdatetime; // 公车最近更新时间
	private String busspeed; // 汽车速度

	public String getGpsid() {
		return gpsid;
	}

	public void setGpsid(String gpsid) {
		this.gpsid = gpsid;
	}

	public String getBusspeed() {
		return busspeed;
	}

	public void setBusspeed(String busspeed) {
		this.busspeed = busspeed;
	}

	public String getBusupdatetime() {
		return busupdatetime;
	}

	public void setBusupdatetime(String busupdatetime) {
		this.busupdatetime = busupdatetime;
	}

	public String getBusnumber() {
		return busnumber;
	}

	public void setBusnumber(String busnumber) {
		this.busnumber = busnumber;
	}

	public double getBuslocationx() {
		return buslocationx;
	}

	public void setBuslocationx(double buslocationx) {
		this.buslocationx = buslocationx;
	}

	public double getBuslocationy() {
		return buslocationy;
	}

	public void setBuslocationy(double buslocationy) {
		this.buslocationy = buslocationy;
	}

	public String getBuslocationname() {
		return buslocationname;
	}

	public void setBuslocationname(String buslocationname) {
		this.buslocationname = buslocationname;
	}

	public String getBususernum() {
		return bususernum;
	}

	public void setBususernum(String bususernum) {
		this.bususernum = bususernum;
	}

	/**
	 * Only the coordinates get defaults here, so the string fields stay null; the JSON constructor
	 * uses empty strings instead.
	 */
	public SchoolBus() {
		// 默认坐标
		this.buslocationx = 23.13836120631;
		this.buslocationy = 113.35143102022;

	}

	public SchoolBus(String busnumber, String gpsid, double buslocationx,
			double buslocationy, String buslocationname, String bususernum,
			String busupdatetime, String busspeed) {

		this.busnumber = busnumber;
		this.gpsid = gpsid;
		this.buslocationx = buslocationx;
		this.buslocationy = buslocationy;
		this.buslocationname = buslocationname;
		this.bususernum = bususernum;
		this.busupdatetime = busupdatetime;
		this.busspeed = busspeed;
	}

	public SchoolBus(JSONObject jo) throws JSONException {
		super();
		busnumber = jo.has("busnumber") ? jo.getString("busnumber") : "";
		gpsid = jo.has("gpsid") ? jo.getString("gpsid") : "";
		// A coordinate key that is present but empty falls back to the default. getString is
		// checked first, so an empty value never reaches getDouble; a non-empty value that is not
		// a number makes getDouble throw JSONException.
		buslocationx = jo.has("buslocationx")
				&& !TextUtils.isEmpty(jo.getString("buslocationx")) ? jo
				.getDouble("buslocationx") : 23.13836120631;
		buslocationy = jo.has("buslocationy")
				&& !TextUtils.isEmpty(jo.getString("buslocationy")) ? jo
				.getDouble("buslocationy") : 113.35143102022;
		buslocationname = jo.has("buslocationname") ? jo
				.getString("buslocationname") : "";
		bususernum = jo.has("bususernum") ? jo.getString("bususernum") : "";
		busupdatetime = jo.has("busupdatetime") ? jo.getString("busupdatetime")
				: "";
		// busspeed and the other status fields are kept as the strings that were sent, with no
		// numeric parsing.
		busspeed = jo.has("busspeed") ? jo.getString("busspeed") : "";

	}
}
