/*
 * Holds one food menu entry with its name, posting time and start and end times, all kept as
 * strings from JSON or from given values.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Food implements Serializable {
	private int id;
	private String name;
	private String startTime;
	private String endTime;
	private String postTime;
	
	public Food() {
	}	

	/**
	 * id is not taken here and stays 0.
	 */
	public Food(String name, String startTime, String endTime,
			String postTime) {
		super();
		this.name = name;
		this.startTime = startTime;
		this.endTime = endTime;
		this.postTime = postTime;
	}

	/**
	 * dateline maps to postTime and date_start and date_end to the start and end times; missing
	 * keys give -1 for id and empty strings otherwise.
	 */
	public Food(JSONObject json) throws JSONException{
		id = json.has("id")?json.getInt("id"):-1;
		name = json.has("name")?json.getString("name"):"";
		postTime = json.has("dateline")?json.getString("dateline"):"";
		startTime = json.has("date_start")?json.getString("date_start"):"";
		endTime = json.has("date_end")?json.getString("date_end"):"";
	}
	
	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}


	public String getStartTime() {
		return startTime;
	}


	public String getEndTime() {
		return endTime;
	}


	public String getPostTime() {
		return postTime;
	}
	
	
	
}
