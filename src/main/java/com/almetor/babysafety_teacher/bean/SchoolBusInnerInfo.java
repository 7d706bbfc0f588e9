/*
 * Holds a school bus snapshot built from a JSON object: a picture string, an update time, and the
 * list of people on board. The constructor fills every field, using "" or an empty list when a key
 * is absent, and getBusupdatetime reformats the stored time on each call.
 */
package com.almetor.babysafety_teacher.bean;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class SchoolBusInnerInfo {
	
	/**
	 * Input pattern for busupdatetime. format1 is the display pattern, with an unpadded month and
	 * a two-digit day, so month 3, day 7 at 08:05 prints as 3月07日 08:05.
	 */
	private static SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private static SimpleDateFormat format1 = new SimpleDateFormat("M月dd日 HH:mm");
	
	private List<BusPeople> buspeople;
	
	private String buspic;
	
	private String busupdatetime;

	public List<BusPeople> getBuspeople() {
		return buspeople;
	}

	public void setBuspeople(List<BusPeople> buspeople) {
		this.buspeople = buspeople;
	}

	public String getBuspic() {
		return buspic;
	}

	public void setBuspic(String buspic) {
		this.buspic = buspic;
	}

	/**
	 * Returns "" when the stored text does not match the input pattern. That includes the "" the
	 * constructor stores for a missing key.
	 */
	public String getBusupdatetime() {
		String time = "";
		try {
			Date date = format.parse(busupdatetime);
			time = format1.format(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public void setBusupdatetime(String busupdatetime) {
		this.busupdatetime = busupdatetime;
	}
	
	public SchoolBusInnerInfo() {
		
	}
	
	public SchoolBusInnerInfo(JSONObject jsonObj) throws JSONException {
		buspic = jsonObj.has("buspic") ? jsonObj.getString("buspic") : "";
		busupdatetime = jsonObj.has("busupdatetime") ? jsonObj.getString("busupdatetime") : "";
		JSONArray buspeopleJSONArray = jsonObj.has("buspeople") ? jsonObj.getJSONArray("buspeople") : new JSONArray("[]");
		List<BusPeople> buspeolist = new ArrayList<BusPeople>(buspeopleJSONArray.length());
		for (int i = 0; i < buspeopleJSONArray.length(); i++) {
			buspeolist.add(new BusPeople(buspeopleJSONArray.getJSONObject(i)));
		}
		buspeople = buspeolist;
	}

}
