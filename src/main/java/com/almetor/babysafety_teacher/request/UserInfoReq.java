/*
 * Fetches the current teacher's profile by sending their uid to api_teacher_info.do, and wraps the
 * JSON reply in a User. The constructor starts the request at once, with no extra parameter and no
 * load observer.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoReq extends MultiLoader<User> {
	
	public static final int HASH_CODE = -983564635;

	public UserInfoReq(OnParseObserver2<? super User> parser, OnFailSessionObserver2 sessionObserver2) {
		
		super(sessionObserver2, null, null, parser, true, false);
		startRequest();
	}

	@Override
	protected User parseBody(JSONObject body) throws JSONException {
		return new User(body);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		
		// If getUser_2 returns null, this line throws a NullPointerException, so a user must be
		// stored in AppManager first.
		params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_info.do";
	}

}
