/*
 * Wraps a single count read from JSON; a missing count key is stored as -1, which keeps it
 * distinct from a real zero.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class NewBlogCount {
	private int count;

	public NewBlogCount(int count) {
		super();
		this.count = count;
	}
	
	public NewBlogCount(JSONObject jo) throws JSONException {
		count = jo.has("count")?jo.getInt("count"):-1;
	}

	public int getCount() {
		return count;
	}
	
}
