/*
 * Posts a blog entry like SendBlogRequest, but to its own endpoint and with an optional class. The
 * constructor normalises the class id and starts the request, and setParams adds classid only for
 * ids of zero or more.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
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
 * 发表博客
 */
public class SendBlogRequest2 extends MultiLoader<Void>{
	public static final int HASH_CODE =443125005;
	private String content;
	private List<String> imgPaths;
	private int classId;
	
	public SendBlogRequest2(int classId, String content, List<String> imgPaths, OnFailSessionObserver2 onFailSessionObserver2) {
		this(classId, content, imgPaths, null, onFailSessionObserver2, null, null);
	}

	public SendBlogRequest2(int classId, String content, List<String> imgPaths
			, Object callBackData
			, OnFailSessionObserver2 onFailSessionObserver2
			, OnLoadObserver2 onLoadObserver2
			, OnParseObserver2<? super Void> onParseObserver2) {
		super(onFailSessionObserver2, callBackData, onLoadObserver2, onParseObserver2);
		this.content = content;
		this.imgPaths = imgPaths;
		// 这几个特殊班级id都按不指定班级处理
		switch (classId) {
		// For example, -998 is stored as -1, while any other value, including -5 or 7, is kept as
		// given.
		case -999:
		case -998:	
		case -997:	
		case -996:	
			this.classId = -1;
			break;

		default:
			this.classId = classId;
			break;
		}
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
		nvps.add(new NameValueParams("msg", content));
		
		// The paths are joined by StringUtil.concactStrings rather than by the hand-built loop
		// that SendBlogRequest uses.
		nvps.add(new NameValueParams("photoids", StringUtil.concactStrings(imgPaths)));
		
		// classid 小于0时不传，即不指定班级
		if (classId > -1) {
			// Only ids of zero or more reach this line, so 7 is sent as "7" while -1 and -5 are
			// left out entirely.
			nvps.add(new NameValueParams("classid", String.valueOf(classId)));
		}
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_add2.do";
	}
}
