/*
 * Sends an edited space log entry to the server: its id, the new text and the joined list of image
 * paths. The body of the reply is discarded. Unlike some sibling requests, this one forwards a
 * caller-supplied callback tag to MultiLoader alongside the fail-session, load and parse
 * observers. The request starts at the end of the constructor.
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
 * 修改空间日志
 */
public class L_ModBlogReq extends MultiLoader<Void> {
	public static final int HASH_CODE = 1128729133;
	private String id;
	private String content;
	private List<String> imgPaths;

	public L_ModBlogReq(String id, String content, List<String> imgPaths,
			Object callbackTag,OnFailSessionObserver2 failSession, OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Void> parseObserver) {
		// Observers and the callback tag are handed to the base class before the fields are set.
		// Only startRequest, which comes later, depends on the fields.
		super(failSession,callbackTag,loadObserver,parseObserver);

		this.id = id;
		this.content = content;
		// The list reference is stored as is, not copied, so later changes the caller makes to it
		// can show up in the "photoids" value.
		this.imgPaths = imgPaths;

		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject body) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("id", id));
		paramsList.add(new NameValueParams("msg", content));
		// All image paths are merged into one "photoids" string by StringUtil.concactStrings
		// rather than sent as repeated parameters.
		paramsList.add(new NameValueParams("photoids", StringUtil
				.concactStrings(imgPaths)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_edit.do";
	}
}
