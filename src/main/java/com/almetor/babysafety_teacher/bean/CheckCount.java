/*
 * Holds the counts of new blog posts, homework and notices read from JSON, with a boolean check
 * for each and their sum.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckCount implements Serializable{
	int blogCount;
	int hwCount;
	int ntCount;
	public CheckCount(JSONObject json) throws JSONException {
		// optInt returns the default 0 when a key is missing or not numeric, so none of these
		// reads throws.
		blogCount=json.optInt("dynamic_count", 0);
		hwCount=json.optInt("works_count", 0);
		ntCount=json.optInt("annou_count", 0);
	}
	public int getBlogCount() {
		return blogCount;
	}
	public int getHwCount() {
		return hwCount;
	}
	
	public int getNtCount() {
		return ntCount;
	}
	
	public boolean newBlog(){
		return blogCount>0;
	}
	public boolean newHw(){
		return hwCount>0;
	}
	public boolean newNotice(){
		return ntCount>0;
	}
	
	public int getAllCount(){
		return blogCount+hwCount+ntCount;
	}
}
