/*
 * Fetches the current teacher's message counts from api_teacher_dynamic_msgcount.do, sending only
 * the user's uid and parsing the reply into a MsgCount. Both constructors register their observers
 * on the Loader base and start the request immediately, so a new instance is a request already
 * under way. No load observer is registered here.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.MsgCount;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取消息条数
 */
public class MsgCountReq extends Loader<MsgCount> {


	public MsgCountReq(OnParseObserver<MsgCount> parseObserver) {
		// Convenience form that passes null as the failure observer.
		this(parseObserver, null);
	}

	public MsgCountReq(OnParseObserver<MsgCount> parseObserver,
			OnFailSessionObserver sessionObserver) {
		registerParserObserver(parseObserver);
		registerFailObserver(sessionObserver);
		startRequest();
	}

	@Override
	protected MsgCount parseBody(JSONObject json) throws JSONException {
		return new MsgCount(json);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// The uid comes from the current user at the moment parameters are built and is sent as
		// its decimal string.
		int uid = AppManager.getInstance().getUser_2().getUid();
		params.add(new NameValueParams("uid", String.valueOf(uid)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_msgcount.do";
	}

}
