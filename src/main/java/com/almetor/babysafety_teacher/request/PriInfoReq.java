/*
 * Reads the school's privilege settings from api_teacher_config_info.do using the current user's
 * school id, and parses them into a Privilege. Both constructors end in the MultiLoader
 * constructor with a null failure observer and start the request at once. The one-argument form
 * also passes null as the load observer.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.Privilege;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取权限设置信息
 * 
 */
public class PriInfoReq extends MultiLoader<Privilege> {

	public static final int HASH_CODE = -806011767;
	
	public PriInfoReq(OnParseObserver2<? super Privilege> parseObserver) {
		this(null, parseObserver);
	}

	public PriInfoReq(OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Privilege> parseObserver) {
		super(null, loadObserver, parseObserver);
		startRequest();
	}

	@Override
	protected Privilege parseBody(JSONObject json) throws JSONException {
		return new Privilege(json);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// Prefixing "" turns the numeric school id into a string, so 7 becomes "7".
		params.add(new NameValueParams("schoolid", ""
				+ AppManager.getInstance().getUser_2().getSchoolId()));
	}

	@Override
	protected String getApi() {
		return "api_teacher_config_info.do";
	}

}
