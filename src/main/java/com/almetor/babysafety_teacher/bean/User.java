package com.almetor.babysafety_teacher.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class User {
	private int classId;
	private String className, headPic, userType, schoolIcon;
	private int schoolId;
	private String schoolName;
	private int uid;
	private String userName, moduleIds, phone;
	private boolean firstLogin;
	private int groupId;
	private String sessionId;
	private String bigHeadPic;

	// get and set

	public int getClassId() {
		return classId;
	}

	public String getClassName() {
		return className;
	}

	public String getHeadPic() {
		return headPic;
	}

	public String getUserType() {
		return userType;
	}

	public String getSchoolIcon() {
		return schoolIcon;
	}

	public int getSchoolId() {
		return schoolId;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public int getUid() {
		return uid;
	}

	public String getUserName() {
		return userName;
	}

	public void setClassId(int classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setHeadPic(String headPic) {
		this.headPic = headPic;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public void setSchoolIcon(String schoolIcon) {
		this.schoolIcon = schoolIcon;
	}

	public void setSchoolId(int schoolId) {
		this.schoolId = schoolId;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getModuleIds() {
		return moduleIds;
	}

	public void setModuleIds(String moduleIds) {
		this.moduleIds = moduleIds;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public boolean isFirstLogin() {
		return firstLogin;
	}

	public int getGroupId() {
		return groupId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getBigHeadPic() {
		// Computed once and cached, so a later setHeadPic does not change it. Every digit run
		// right after "w=" becomes 500, e.g. "a.jpg?w=80&h=80" gives "a.jpg?w=500&h=80"; an empty
		// or null headPic gives "".
		if (bigHeadPic == null)
			bigHeadPic = TextUtils.isEmpty(headPic) ? "" : headPic.replaceAll(
					"(?<=w=)(\\d+)", "500");
		return bigHeadPic;
	}

	/**
	 * A role is held only when userType is exactly "3"; a null or unknown type makes all three
	 * role checks false.
	 */
	public boolean isTeacher() {
		return "3".equals(userType);
	}

	public boolean isPresident() {
		return "2".equals(userType);
	}

	public boolean isParent() {
		return "5".equals(userType);
	}
	
	/**
	 * The role label falls through teacher, president, then parent, and is "" when none match.
	 */
	public String getRelation() {
		return isTeacher() ? "教师" : isPresident() ? "园长" : isParent() ? "家长" : "";
	}

	/**
	 * Missing keys fall back to -1 for ints and "" for strings, never null. A key that is present
	 * but of the wrong type throws JSONException.
	 */
	public User(JSONObject object) throws JSONException {
		classId = object.has("classid") ? object.getInt("classid") : -1;
		className = object.has("classname") ? object.getString("classname")
				: "";
		headPic = object.has("headpic") ? object.getString("headpic") : "";
		userType = object.has("usertype") ? object.getString("usertype") : "";
		schoolIcon = object.has("schoolicon") ? object.getString("schoolicon")
				: "";
		schoolId = object.has("schoolid") ? object.getInt("schoolid") : -1;
		schoolName = object.has("schoolname") ? object.getString("schoolname")
				: "";
		uid = object.has("uid") ? object.getInt("uid") : -1;
		userName = object.has("username") ? object.getString("username") : "";
		moduleIds = object.has("moduleids") ? object.getString("moduleids")
				: "";
		phone = object.has("phone") ? object.getString("phone") : "";
		// firstLogin is true only when "clientlogin" is present and equals 3.
		this.firstLogin = (object.has("clientlogin") && object
				.getInt("clientlogin") == 3);
		this.groupId = object.has("groupid") ? object.getInt("groupid") : -1;
		// This key is camel-case, unlike every other key read here.
		this.sessionId = object.has("sessionId") ? object.getString("sessionId")
		: "";
	}

	/**
	 * This constructor leaves bigHeadPic unset, so getBigHeadPic derives it from headPic on first
	 * use.
	 */
	public User(int classid, String classname, String headPic,
			String userType, String schoolicon, int schoolId,
			String schoolname, int uid, String username, String moduleids,
			String phone, boolean firstLogin, int groupId, String sessionId) {
		super();
		this.classId = classid;
		this.className = classname;
		this.headPic = headPic;
		this.userType = userType;
		this.schoolIcon = schoolicon;
		this.schoolId = schoolId;
		this.schoolName = schoolname;
		this.uid = uid;
		this.userName = username;
		this.moduleIds = moduleids;
		this.phone = phone;
		this.firstLogin = firstLogin;
		this.groupId = groupId;
		this.sessionId = sessionId;
	}

}
