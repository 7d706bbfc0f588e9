/*
 * Common base for statistics records, holding the API number, a phone type fixed at 1 and a user
 * type that is read once, when the object is constructed.
 */
package com.almetor.babysafety_teacher.statist.bean;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.User;

public class BaseStat {
	private String apiId;
	private int phoneType = 1;
	private int userType = getUserType();
	
	public int getPhoneType() {
		return phoneType;
	}
	
	public int getUserType() {
		User user = AppManager.getInstance().getUser_2();
		if(user.isTeacher()) { 			// 2为老师、3为家长
			return 2;
		}
		return 3;
	}
	
	public String getApiId() {
		return apiId;
	}
	public void setApiId(String apiId) {
		this.apiId = apiId;
	}
}
