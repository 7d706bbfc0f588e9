/*
 * Mutable holder of a client's registration state: user id, tag, name, app key, device id, a
 * registration flag, school and group ids, and a list of tag strings. One constructor takes the
 * tag list as given; the other builds it by parsing a JSON array of objects. Setters let every
 * field change afterwards.
 */
package com.galdavel.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Status {
	private int uid;
	private String usrName;
	private String usrTag;
	private String appKey;
	private List<String> tags;
	private String deviceId;
	private boolean regTag;
	private int groupId;
	private int schoolId;

	public Status(int uid, String usrTag, String usrName, String appKey, List<String> tags, String deviceId,
			boolean regTag, int schoolId, int groupId) {
		super();
		this.uid = uid;
		this.usrTag = usrTag;
		this.usrName = usrName;
		this.appKey = appKey;
		this.tags = tags;
		this.deviceId = deviceId;
		this.regTag = regTag;
		this.schoolId = schoolId;
		this.groupId = groupId;
	}

	public Status(int uid, String usrTag, String usrName, String appKey, String tagsString, String deviceId,
			boolean regTag, int schoolId, int groupId) {
		super();
		this.uid = uid;
		this.usrTag = usrTag;
		this.usrName = usrName;
		this.appKey = appKey;
		// The list is created before parsing, so a JSON failure still leaves tags non-null,
		// holding whatever entries were added before the error.
		this.tags = new ArrayList<String>();

		try {
			JSONArray array = new JSONArray(tagsString);
			JSONObject jsonObject;

			for (int i = 0; i < array.length(); i++) {
				// Each array element must be an object; optString returns an empty string when the
				// tag key is missing, so such entries still add an item. For example
				// [{"tag":"a"},{}] yields ["a", ""].
				jsonObject = array.getJSONObject(i);
				tags.add(jsonObject.optString("tag"));
			}

		} catch (JSONException e) {
			// Parse errors, including a tagsString that is not a JSON array, are printed and
			// swallowed, so this constructor does not fail on bad tags.
			e.printStackTrace();
		}

		this.deviceId = deviceId;
		this.regTag = regTag;
		this.schoolId = schoolId;
		this.groupId = groupId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getUsrTag() {
		return usrTag;
	}

	public void setUsrTag(String usrTag) {
		this.usrTag = usrTag;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public List<String> getTags() {
		return tags;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public boolean isRegTag() {
		return regTag;
	}

	public void setRegTag(boolean regTag) {
		this.regTag = regTag;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public String getUsrName() {
		return usrName;
	}

	public void setUsrName(String usrName) {
		this.usrName = usrName;
	}
}
