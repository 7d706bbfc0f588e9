/*
 * Collects the records in the data_list array, in array order, building each element as a
 * TeacherOnDutyRec. A missing key gives an empty list.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：老师的值班记录，多条
 */
public class TeacherOnDutyRecord {

	/** 老师值班的记录 */
	private List<TeacherOnDutyRec> list = new ArrayList<TeacherOnDutyRec>();
	
	public TeacherOnDutyRecord(JSONObject jsonObj) throws JSONException {
		JSONArray recArray = jsonObj.has("data_list") ? jsonObj.getJSONArray("data_list") : new JSONArray();
		for (int i = 0; i < recArray.length(); i++) {
			JSONObject recJsonObj = recArray.getJSONObject(i);
			list.add(new TeacherOnDutyRec(recJsonObj));
		}
	}

	/**
	 * @return the list
	 */
	public List<TeacherOnDutyRec> getRecordList() {
		// Returns the stored list itself, so changes made by the caller change this object.
		return list;
	}
	
}
