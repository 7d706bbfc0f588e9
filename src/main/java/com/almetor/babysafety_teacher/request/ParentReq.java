/*
 * Fetches parent records for the current teacher's school from api_teacher_members_plist.do,
 * building one NewReceiver per item in the list. Both constructors start the request as soon as
 * the object exists. The no-argument form registers a null parse observer.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 家长信息
 *
 */
public class ParentReq extends ListLoader<NewReceiver> {

	public ParentReq() {
		this(null);
	}
	
	public ParentReq(OnParseObserver<List<NewReceiver>> parseObserver) {
		registerParserObserver(parseObserver);
		startRequest();
	}
	
	@Override
	protected NewReceiver parseBody(JSONObject json) throws JSONException {
		return new NewReceiver(json);
	}

	@Override
	protected String getApi() {
		return "api_teacher_members_plist.do";
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// Scoped by school rather than class: it sends the logged-in user's school id as a decimal
		// string.
		params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
	}

}
