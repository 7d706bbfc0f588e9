/*
 * Holds a recipe plan to be submitted: a title, a start and end time in epoch milliseconds, and a
 * list of per-day entries. toString turns it into JSON text, nesting each FoodSubCommit's own JSON
 * under data_list.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 食谱信息*/
public class FoodCommit {

	private String name;		//标题
	private long start,end;		//开始时间，结束时间
	private List<FoodSubCommit> list;		//周

	public FoodCommit(String name,Calendar start,Calendar end, List<FoodSubCommit> list) {
		// The Calendars are reduced to epoch milliseconds here, so a null Calendar throws before
		// the main constructor runs.
		this(name, start.getTimeInMillis(), end.getTimeInMillis(), list);
	}
	public FoodCommit(String name,long start, long end, List<FoodSubCommit> list) {
		this.name = name;
		this.start = start;
		this.end = end;
		this.list = list;
	}
	/*标题*/
	public String getName() {
		return name;
	}
	/*开始时间*/
	public long getStart() {
		return start;
	}
	/*结束时间*/
	public long getEnd() {
		return end;
	}
	/*每周食谱*/
	public List<FoodSubCommit> getList() {
		return list;
	}

	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("name", name);
			// Formats the millisecond value as a four-digit year, a two-digit month and a
			// two-digit day joined by hyphens, in the default time zone.
			json.put("date_start", String.format("%tY-%<tm-%<td", start));
			json.put("date_end", String.format("%tY-%<tm-%<td", end));
			JSONArray arr = new JSONArray();
			for(FoodSubCommit food : list) {
				// Each entry's toString must be JSON object text. A parse failure jumps to the
				// catch, so data_list is left out, and a null list throws outside it.
				arr.put(new JSONObject(food.toString()));
			}
			json.put("data_list", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Removes every run of backslashes that sits directly before a double quote, so a
		// backslash-escaped quote in the output becomes a bare quote.
		return json.toString().replaceAll("\\\\+(?=\")", "");
	}

}
