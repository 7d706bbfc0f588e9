/*
 * One dish of a meal type, turned into a JSON object text for submission.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交食谱时某一餐次的一道菜；餐次 1 早餐、2 早点、3 午餐、4 午点、5 晚餐。
 */
public class Meal {

    private String name;
    private String desc;
    private int type;

    public Meal(CharSequence name, CharSequence desc, int type) {
        // A null name or description becomes "", so the JSON never holds null.
        this.name = name == null ? "" : name.toString();
        this.desc = desc == null ? "" : desc.toString();
        this.type = type;
    }

    /**
     * The JSON object text FoodSubCommit puts into food_list, with the keys FoodInfo reads back.
     */
    @Override
    public String toString() {
        // For example, name "Rice", desc "" and type 3 give an object with food_name "Rice",
        // food_desc "" and food_type 3; JSONObject does not fix the key order.
        JSONObject json = new JSONObject();
        try {
            json.put("food_name", name);
            json.put("food_desc", desc);
            json.put("food_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
