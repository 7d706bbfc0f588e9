/*
 * Approves one blog post by sending its id with a status that is always "1"; no body is parsed.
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

/**
 * 审核博客
 */
public class ReviewBlogReq extends MultiLoader<Void> {
	public static final int HASH_CODE =1832301316;
	private int id;
	
	/**
	 * Uses the no-argument MultiLoader constructor and registers each observer on its own, where
	 * the other MultiLoader requests hand them to super. Note that the parse observer comes first
	 * in this parameter list.
	 */
	public ReviewBlogReq(int id, OnParseObserver2<? super Void> onParseObserver2,
			OnFailSessionObserver2 onFailSessionObserver2, OnLoadObserver2 onLoadObserver2) {
		this.id= id;
		registerParserObserver(onParseObserver2);
		registerFailObserver(onFailSessionObserver2);
		registerLoadObserver2(onLoadObserver2);
		// The id is assigned before the request starts so that setParams can send it.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("id",String.valueOf(id)));
		nvps.add(new NameValueParams("status", "1"));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_review.do";
	}

}
