/*
 * Holds one day of a recipe submission, a weekday and its meals, and writes it as JSON text with
 * the meals under food_list; FoodCommit parses that text back into an object.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 某一天的食谱信息*/
public class FoodSubCommit {

	private String weekDay;
	private List<Meal> list;

	public FoodSubCommit(String weekDay, List<Meal> list) {
		this.weekDay = weekDay;
		this.list = list;
	}
	/*周几*/
	public String getWeekDay() {
		return weekDay;
	}
	/*当天的餐次食物信息*/
	public List<Meal> getList() {
		return list;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("week_day", weekDay);
			JSONArray arr = new JSONArray();
			// Each Meal's toString is parsed as a JSON object. A failure skips food_list and
			// leaves only week_day, and a null list throws.
			for(Meal meal : list) {
				arr.put(new JSONObject(meal.toString()));
			}
			json.put("food_list", arr);
		} catch(JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

}
