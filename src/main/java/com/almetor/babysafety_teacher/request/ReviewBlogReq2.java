/*
 * Sets the review status of one blog post by sending the post id and a status chosen by the
 * caller. The id may be given as a string, which is parsed first, and getState returns the status
 * that was sent.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class ReviewBlogReq2 extends MultiLoader<Void> {
	public static final int HASH_CODE =966765998;
	private int id;
	private int state;
	/**
	 * @param idStr 博客id，非数字时为-1
	 * @param status 审核状态
	 */
	public ReviewBlogReq2(String idStr, int status,
			OnParseObserver2<? super Void> onParseObserver2,
			OnFailSessionObserver2 onFailSessionObserver2,
			OnLoadObserver2 onLoadObserver2) {
		// Pattern.matches needs the whole string to fit, so "42" gives 42, "-7" gives -7, and
		// "4.2" or "abc" give -1. A digit string too large for int still matches and makes
		// parseInt throw NumberFormatException, and a null string throws NullPointerException.
		this(Pattern.matches("(?>-?)\\d+", idStr)
		
		? Integer.parseInt(idStr) : -1, status, onParseObserver2,
				onFailSessionObserver2, onLoadObserver2);
	}
	
	/**
	 * @param id 博客id
	 * @param status 审核状态
	 */
	public ReviewBlogReq2(int id, int status,
			OnParseObserver2<? super Void> onParseObserver2,
			OnFailSessionObserver2 onFailSessionObserver2,
			OnLoadObserver2 onLoadObserver2) {
		
		// The id also fills the argument slot where SendBlogRequest passes its callBackData.
		super(onFailSessionObserver2, id, onLoadObserver2, onParseObserver2);
		this.id= id;
		this.state = status;
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("id",String.valueOf(id)));
		nvps.add(new NameValueParams("status", String.valueOf(state)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_review.do";
	}

	public int getState() {
		return state;
	}
}
