/*
 * Loads one notice's details from api_teacher_notice_info2.do by its id and returns a NoticeDet.
 * The constructor hands the failure, load and parse observers to MultiLoader, stores the id and
 * starts the request immediately.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NoticeDet;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取通知详情
 * 
 */
public class NtDetRequest extends MultiLoader<NoticeDet> {

	public static final int HASH_CODE = -388818558;
	
	private String noticeId;

	public NtDetRequest(String noticeId, OnFailSessionObserver2 failListener,
			OnLoadObserver2 loadObserver,
			OnParseObserver2<? super NoticeDet> parseObserver) {
		super(failListener, null, loadObserver, parseObserver, true, true);
		// Assigned before startRequest because setParams sends this field as the id parameter.
		this.noticeId = noticeId;
		startRequest();
	}

	@Override
	protected NoticeDet parseBody(JSONObject json) throws JSONException {
		return new NoticeDet(json);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// The id goes out exactly as the caller's string.
		params.add(new NameValueParams("id", noticeId));
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_info2.do";
	}

}
