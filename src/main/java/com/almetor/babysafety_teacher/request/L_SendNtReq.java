/*
 * Sends a new notice with a title, content and photo ids. Its recipients are described by a
 * receiver list and a class list. One receiver list feeds two parameters: "uids" through
 * StringUtil.concactChildren and "tids" through StringUtil.concactTeachers, while classes become
 * "cids". The constructor passes a null callback tag and the flags true and false to MultiLoader,
 * stores its inputs, and starts the request. The reply body is not used.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送通知要求的参数的列表 <br>
 * 家长id 班级id 老师id 标题 内容
 */
public class L_SendNtReq extends MultiLoader<Void> {
	/**
	 * The same form of public HASH_CODE constant found on the sibling MultiLoader requests.
	 */
	public static final int HASH_CODE = 1396700669;

	private List<NewReceiver> receivers;
	private List<ClassInfo> classes;
	private List<String> photoIds;

	private String title;
	private String content;

	public L_SendNtReq(OnFailSessionObserver2 failSession,
			OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parseObserver,
			String title, String content, List<NewReceiver> receivers,
			List<ClassInfo> classes, List<String> photoIds) {
		super(failSession, null, loadObserver, parseObserver, true, false);

		this.title = title;
		this.content = content;
		this.receivers = receivers;
		this.classes = classes;
		this.photoIds = photoIds;

		// This call must follow the assignments; otherwise fields such as receivers could still be
		// null when the request is issued.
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
		// The same receivers list is read twice, once here and once for "tids" below, with a
		// different StringUtil helper each time.
		paramsList.add(new NameValueParams("uids", StringUtil
				.concactChildren(receivers)));
		paramsList.add(new NameValueParams("cids", StringUtil
				.concactClass(classes)));
		paramsList.add(new NameValueParams("tids", StringUtil
				.concactTeachers(receivers)));
		paramsList.add(new NameValueParams("title", title));
		paramsList.add(new NameValueParams("content", content));
		paramsList.add(new NameValueParams("photoids", StringUtil
				.concactStrings(photoIds)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_add2.do";
	}
}
