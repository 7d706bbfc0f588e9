/*
 * Reads a receiver update from JSON. Entries from teacher_list and parent_list become one
 * NewReceiver list with teachers first, and delete_list entries give the user ids to remove.
 * needUpdate reports whether either list has content.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：接收者需要更新的情况
 */
public class UpdReceiver {

	/** 需要更新的接收者 */
	private List<NewReceiver> updReceivers;
	
	/** 需要删除的接收者ID */
	private List<Integer> dels;
	
	public UpdReceiver(JSONObject jsonObj) throws JSONException {
		JSONArray tArray = jsonObj.has("teacher_list") ? jsonObj.getJSONArray("teacher_list") : new JSONArray();
		JSONArray pArray = jsonObj.has("parent_list") ? jsonObj.getJSONArray("parent_list") : new JSONArray();
		updReceivers = new ArrayList<NewReceiver>(tArray.length() + pArray.length());
		// The same index runs all three loops and is reset to 0 before each later one.
		int i = 0;
		for(; i < tArray.length(); i++) {
			updReceivers.add(new NewReceiver(tArray.getJSONObject(i)));
		}
		for (i = 0; i < pArray.length(); i++) {
			updReceivers.add(new NewReceiver(pArray.getJSONObject(i)));
		}
		JSONArray dArray = jsonObj.has("delete_list") ? jsonObj.getJSONArray("delete_list") : new JSONArray();
		dels = new ArrayList<Integer>(dArray.length());
		for (i = 0; i < dArray.length(); i++) {
			// Each delete_list element must be an object holding an integer userid, or
			// JSONException aborts the constructor.
			dels.add(dArray.getJSONObject(i).getInt("userid"));
		}
	}

	/**
	 * @return the updReceivers
	 */
	public List<NewReceiver> getUpdReceivers() {
		return updReceivers;
	}

	/**
	 * @return the dels
	 */
	public List<Integer> getDels() {
		return dels;
	}
	
	/**
	 * 判断是否有更新
	 * @return
	 */
	public boolean needUpdate() {
		// With two teachers, no parents and no deletions, updReceivers has 2 entries and this
		// returns true. When all three arrays are empty it returns false.
		return (updReceivers != null && !updReceivers.isEmpty()) || (dels != null && !dels.isEmpty());
	}
	
}
