/*
 * Result of an upgrade check read from JSON: a result code, download link, description and title.
 * Code 1 lets the user choose and code 2 forces the upgrade. A missing result becomes -1, which,
 * like 0 or any other value, makes needUpdate false.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 摘要：软件升级
 */
public class Update {

	/** 在需要强制更新时返回的代码 */
	public static final int MUST_BE_UPDATED_CODE = 2;
	
	/** 在灵活选择更新和不更新时返回的代码 */
	public static final int CAN_BE_UPDATED_CODE = 1;
	
	/** 下载的链接 */
	private String url;
	
	/** 升级检查返回的结果 */
	private int result;
	
	/** 对升级的描述 */
	private String desc;
	
	/** 标题（版本） */
	private String title;
	
	public Update() {}
	
	/**
	 * Leaves desc and title null.
	 */
	public Update(int result, String url) {
		this.result = result;
		this.url = url;
	}

	public Update(JSONObject jsonObj) throws JSONException {
		result = jsonObj.has("result") ? jsonObj.getInt("result") : -1;
		url = jsonObj.has("url") ? jsonObj.getString("url") : "";
		desc = jsonObj.has("desc") ? jsonObj.getString("desc") : "";
		title = jsonObj.has("title") ? jsonObj.getString("title") : "";
	}

	/**
	 * @return the result
	 */
	public int getResult() {
		return result;
	}
	
	/**
	 * 灵活选择更新
	 * @return
	 */
	public boolean chooseUpdate() {
		return result == CAN_BE_UPDATED_CODE;
	}
	
	/**
	 * 强制更新
	 * @return
	 */
	public boolean forceUpdate() {
		return result == MUST_BE_UPDATED_CODE;
	}
	
	/**
	 * 是否需要更新
	 * @return
	 */
	public boolean needUpdate() {
		return chooseUpdate() || forceUpdate();
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 对更新的描述
	 * @return 结果中所有的\n换成真正的回车
	 */
	public String getDesc() {
		// The regex \\n matches a backslash followed by n, so those two characters in the stored
		// text become a real line break.
		return desc.replaceAll("\\\\n", "\n");
	}

	/**
	 * @return the title
	 */
	public String getTitle() {
		return title;
	}
	
}
