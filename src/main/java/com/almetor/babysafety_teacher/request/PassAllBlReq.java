/*
 * Approves a batch of class blog posts in one call to api_teacher_dynamic_reviewall.do. The post
 * ids are kept as strings and joined by StringUtil into a single ids parameter. The request starts
 * as soon as the constructor has stored them. The reply body is ignored, so observers get null on
 * success.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级动态通过审核
 * 
 */
public class PassAllBlReq extends MultiLoader<Void> {

	private List<String> ids;

	public PassAllBlReq(List<String> ids, OnFailSessionObserver2 failListener,
			OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Void> parseObserver) {
		super(failListener, loadObserver, parseObserver);
		this.ids = ids;
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// One parameter carries the whole list, in whatever joined form StringUtil.concactStrings
		// produces.
		params.add(new NameValueParams("ids", StringUtil.concactStrings(ids)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_reviewall.do";
	}

}
