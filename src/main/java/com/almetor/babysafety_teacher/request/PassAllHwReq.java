/*
 * Approves a batch of homework entries through api_teacher_work_reviewall.do, sending integer ids
 * joined by StringUtil.concactInteger as one ids parameter. The constructor registers its
 * observers through MultiLoader, stores the list and fires the request. parseBody returns null
 * because only the outcome is reported.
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
 * 通过全部审核
 * 
 */
public class PassAllHwReq extends MultiLoader<Void>{

    private List<Integer> ids;
	public PassAllHwReq(List<Integer> ids,OnFailSessionObserver2 failListener,
			OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver) {
		super(failListener, loadObserver, parseObserver);
		// Stored before startRequest since setParams reads the list.
		this.ids = ids;
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		params.add(new NameValueParams("ids", StringUtil.concactInteger(ids)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_work_reviewall.do";
	}

}
