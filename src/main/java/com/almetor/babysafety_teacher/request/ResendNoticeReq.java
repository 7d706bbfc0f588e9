/*
 * Asks the server to resend a notice message through the same endpoint that ResendHwReq uses; the
 * two differ only in sending nid instead of wid alongside uid.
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

public class ResendNoticeReq extends MultiLoader<Void>  {
	public static final int HASH_CODE =1649277067;
	private int uid;
	private int nid;

	/**
	 * This convenience form sends the request with no observers attached.
	 */
	public ResendNoticeReq(int uid, int nid) {
		this(uid, nid, null, null, null);
	}

	public ResendNoticeReq(int uid, int nid
			, OnFailSessionObserver2 onFailSessionObserver2
			, OnLoadObserver2 onLoadObserver2
			, OnParseObserver2<? super Void> onParseObserver2) {
		super(onFailSessionObserver2, onLoadObserver2, onParseObserver2);
		this.uid = uid;
		this.nid = nid;
		// Sending happens as soon as the object is built, after uid and nid have been set for
		// setParams to read.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		// Returns null for any body, since callers of this request get a Void result.
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid", String.valueOf(uid)));
		nvps.add(new NameValueParams("nid", String.valueOf(nid)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_message_info.do";
	}
}
