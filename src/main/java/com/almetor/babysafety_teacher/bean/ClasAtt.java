/*
 * Adds a class id, read from classid with a default of -1, to the attendance detail parsed by
 * StuAttDetail.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ClasAtt extends StuAttDetail {
	private int classId;

	public ClasAtt() {
	}

	public ClasAtt(JSONObject json) throws JSONException {
		super(json);
		classId=json.optInt("classid", -1);
	}

	public int getClassId() {
		return classId;
	}
	
	
}
