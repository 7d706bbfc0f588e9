/*
 * Sends changes to an existing homework item, identified by id, with a new title, content,
 * completion-time string and photo ids. The server reply body is discarded. The constructor takes
 * the observers last but passes the fail-session observer first to MultiLoader. It then stores
 * every field and starts the request immediately.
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

public class L_ModHwRequest extends MultiLoader<Void> {
	public static final int HASH_CODE = 2117227217;
	private String title;
	private String content;
	private String comtime;
	private List<String> photoIds;
	private String id;

	public L_ModHwRequest(String id, String title, String content,String comtime,List<String> photoIds,
			OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver,
			OnFailSessionObserver2 failSessionObserver) {
		// This three-argument super form passes no callback tag, unlike L_ModBlogReq.
		super(failSessionObserver,loadObserver,parseObserver);
		this.id = id;
		this.title = title;
		this.content = content;
		this.comtime = comtime;
		this.photoIds = photoIds;

		// startRequest must stay after all five field assignments so that every value is set
		// before the request goes out.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject body) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("id", id));
		paramsList.add(new NameValueParams("title", title));
		paramsList.add(new NameValueParams("content", content));
		paramsList.add(new NameValueParams("photoids", StringUtil
				.concactStrings(photoIds)));	
		// comtime goes out exactly as the caller supplied it; this class does no parsing or
		// formatting of it.
		paramsList.add(new NameValueParams("comtime", comtime));
	}

	@Override
	protected String getApi() {
		return "api_teacher_work_edit.do";
	}
}
