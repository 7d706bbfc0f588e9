/*
 * Describes one dish by name, material text, meal type, id and weekday. It is either built
 * directly from a name and material or parsed from a JSON object.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 具体的食物信息*/
public class FoodInfo implements Serializable {

	private String foodName;
	private String material;
	private int foodType; //餐次类型
	private int foodId;
	private String weekDay;

	/**
	 * Only the name and material are set here. foodType and foodId stay 0 and weekDay stays null,
	 * unlike the -1 and empty-string defaults of the JSON constructor.
	 */
	public FoodInfo(String name, String material) {
		foodName = name;
		this.material = material;
	}

	public FoodInfo(JSONObject json) throws JSONException {
		foodId = json.has("food_id") ? json.getInt("food_id") : -1;
		foodType = json.has("food_type") ? json.getInt("food_type") : -1;
		foodName = json.has("food_name") ? json.getString("food_name") : "";
		// The material text is read from the food_desc key.
		material = json.has("food_desc") ? json.getString("food_desc") : "";
		weekDay = json.has("week_day") ? json.getString("week_day") : "";
	}
	/*周几*/
	public String getWeekDay() {
		return weekDay;
	}
	/*餐次*/
	public int getFoodType() {
		return foodType;
	}
	/*食物ID*/
	public int getFoodId() {
		return foodId;
	}
	/*菜名*/
	public String getName() {
		return foodName;
	}
	/*主料*/
	public String getMaterial() {
		return material;
	}
}
