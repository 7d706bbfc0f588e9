/*
 * Parses one day of a recipe from JSON: its day id, its weekday text, and a food_list array turned
 * into FoodInfo objects in array order, with -1 or empty-string defaults for missing keys.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一天的食谱*/
public class FoodDetail implements Serializable {

	/**
	 * Starts empty, so a day without food_list still returns a non-null list.
	 */
	private List<FoodInfo> list = new ArrayList<FoodInfo>();

	public FoodDetail() {
	}

	public FoodDetail(JSONObject json) throws JSONException{
		dayId = json.has("day_id") ? json.getInt("day_id") : -1;
		weekDay = json.has("week_day") ? json.getString("week_day") : "";
		JSONArray arr = new JSONArray();
		if (json.has("food_list")) {
			arr = json.getJSONArray("food_list");
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			FoodInfo info = new FoodInfo(obj);
			list.add(info);
		}
	}

	private int dayId;
	private String weekDay;

	public int getDayId() {
		return dayId;
	}

	public String getWeekDay() {
		return weekDay;
	}
	/*当天的食物*/
	public List<FoodInfo> getList() {
		return list;
	}
}
