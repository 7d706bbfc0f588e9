/*
 * Lists the classes of the stored user's school by sending the school id, and turns each JSON
 * object of the reply into a SelClass.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SelClass;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelClassesReq extends ListLoader<SelClass> {

	
	public SelClassesReq() {
	}
	
	/**
	 * This form only registers a load observer; neither constructor calls startRequest.
	 */
	public SelClassesReq(BaseRequest.LoadObserver loadObserver) {
		this.registerLoadObserver(loadObserver);
	}

	@Override
	protected SelClass parseBody(JSONObject jsonObject) throws JSONException {
		return new SelClass(jsonObject);
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("schoolid", 
				String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_class_list.do";
	}
}
