/*
 * Asks the server to resend a homework message. The user id and work id are stored and then sent
 * as uid and wid, and the reply body is not parsed.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ResendHwReq extends MultiLoader<Void> {
	public static final int HASH_CODE =311393652;
	private int uid;
	private int wid;

	/**
	 * This convenience form attaches no observers; use the longer form to hear about the result.
	 */
	public ResendHwReq(int uid, int wid) {
		this(uid, wid, null, null, null);
	}

	public ResendHwReq(int uid, int wid
			, OnFailSessionObserver2 onFailSessionObserver2
			, OnLoadObserver2 onLoadObserver2
			, OnParseObserver2<? super Void> onParseObserver2) {
		super(onFailSessionObserver2, onLoadObserver2, onParseObserver2);
		this.uid = uid;
		this.wid = wid;
		// Building the object sends the request, and both ids are assigned first because setParams
		// reads them.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid", String.valueOf(uid)));
		nvps.add(new NameValueParams("wid", String.valueOf(wid)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_message_info.do";
	}

}
