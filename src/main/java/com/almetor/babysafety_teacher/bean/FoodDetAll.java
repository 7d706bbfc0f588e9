/*
 * Parses one recipe from JSON: its date range, id and name, plus a day_list array turned into
 * FoodDetail objects in array order. getWeekPosition derives a zero-based week index from the name
 * by matching Chinese numerals against Constant.weekNum, and it caches the result.
 */
package com.almetor.babysafety_teacher.bean;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.Constant;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细食谱信息
 */
public class FoodDetAll implements Serializable {
	/**
	 * Initialized at declaration, so it exists before either constructor body runs and stays empty
	 * when day_list is absent.
	 */
	private List<FoodDetail> list = new ArrayList<FoodDetail>();

	public FoodDetAll() {
	}

	public FoodDetAll(JSONObject json) throws JSONException {
		// Missing keys fall back to empty strings or -1 instead of throwing, but a present key of
		// the wrong type still throws JSONException.
		dateStart = json.has("date_start") ? json.getString("date_start") : "";
		dateEnd = json.has("date_end") ? json.getString("date_end") : "";
		id = json.has("id") ? json.getInt("id") : -1;
		name = json.has("name") ? json.getString("name") : "";
		JSONArray arr = new JSONArray();
		if (json.has("day_list")) {
			arr = json.getJSONArray("day_list");
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			FoodDetail detail = new FoodDetail(obj);
			list.add(detail);
		}
	}

	private String dateStart;
	private String dateEnd;
	private int id;
	private String name;
	private int weekPosition = -1;  //所属周数

	public List<FoodDetail> getList() {
		return list;
	}

	public String getDateStart() {
		return dateStart;
	}

	public String getDateEnd() {
		return dateEnd;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	/**
	 * 获得当前食谱属于第几周（从0开始）*/
	public int getWeekPosition() {

		// Only runs while no index is cached, so a result of -1 is worked out again on every call.
		if(weekPosition<0 && !TextUtils.isEmpty(name)) {
			// Matches Chinese numerals from one to twenty, trying the two-character forms before
			// single characters.
			Pattern pattern = Pattern.compile("(二十|十[一二三四五六七八九十]|[一二三四五六七八九十])");
			Matcher matcher = pattern.matcher(name);
			// Every match is checked, so when the name holds several numerals found in the table,
			// the last one wins; the break only leaves the inner loop.
			while(matcher.find()) {
				String num = matcher.group();
				for(int i=0,len=Constant.weekNum.length;i<len;i++) {
					if(TextUtils.equals(Constant.weekNum[i], num)) {
						weekPosition = i;
						break;
					}
				}
			}
		}
		return weekPosition;
	}

}
