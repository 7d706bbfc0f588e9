/*
 * Sends a new homework to one or more classes. It posts the current user's uid, the joined class
 * ids, the title, the content, the joined photo ids and a completion-time string. The parse result
 * is Void, so callers only learn whether the request finished. The constructor passes a null
 * callback tag and the flags true and false to MultiLoader, stores the inputs, and starts the
 * request immediately. The uid is read from AppManager when the parameters are built.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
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
 * 老师发送作业
 */
public class L_SendHwReq extends MultiLoader<Void> {

	public static final int HASH_CODE = 1391248916;

	private List<ClassInfo> classes;
	private List<String> photoIds;

	private String title;
	private String content;
	private String comtime;

	public L_SendHwReq(OnFailSessionObserver2 failSession,
			OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver,
			String title, String content, List<ClassInfo> classes,
			List<String> photoIds, String comtime) {
		// The callback tag is null here. The two boolean flags are passed through to MultiLoader
		// as given.
		super(failSession, null, loadObserver, parseObserver, true, false);

		this.title = title;
		this.content = content;
		this.classes = classes;
		this.photoIds = photoIds;
		this.comtime = comtime;

		// startRequest comes after the five assignments so that none of them is still unset when
		// the request is sent.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject body) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("uid", String.valueOf(AppManager
				.getInstance().getUser_2().getUid())));
		// The class list becomes one "cids" string through StringUtil.concactClass. Photo ids are
		// joined separately, below.
		paramsList.add(new NameValueParams("cids", StringUtil
				.concactClass(classes)));
		paramsList.add(new NameValueParams("title", title));
		paramsList.add(new NameValueParams("content", content));
		paramsList.add(new NameValueParams("photoids", StringUtil
				.concactStrings(photoIds)));
		paramsList.add(new NameValueParams("comtime", comtime));
	}

	@Override
	protected String getApi() {
		return "api_teacher_work_add2.do";
	}
}
