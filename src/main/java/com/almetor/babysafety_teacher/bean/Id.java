/*
 * Wraps a single int id, given directly or read from the id key of a JSON object, with -1 when the
 * key is absent.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * id*/
public class Id {
	
	public Id(int id) {
		this.id = id;
	}
	public Id(JSONObject json) throws JSONException {
		this.id = json.has("id") ? json.getInt("id") : -1;
	}
	
	public int getId() {
		return id;
	}
	
	
	
	private int id;

}
