/*
 * Sends an edited notice to the server: its id, new title, new content and joined photo ids. The
 * result type is Void and the body is not read. The observers are passed to MultiLoader first,
 * then the fields are assigned, and the request starts last.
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
 * 修改公告
 */
public class L_ModNtRequest extends MultiLoader<Void> {
	/**
	 * The same kind of public HASH_CODE constant that each MultiLoader subclass here declares.
	 */
	public final static int HASH_CODE = -1071028678;
	private String noticeId;
	private String title;
	private String content;
	private List<String> photoIds;

	public L_ModNtRequest(String noticeId,String title, String content, List<String> photoIds,OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Void> parseObserver,OnFailSessionObserver2 failSessionObserver) {
		super(failSessionObserver,loadObserver,parseObserver);
		
		this.noticeId = noticeId;
		this.title = title;
		this.content = content;
		this.photoIds = photoIds;

		// This call comes after the assignments so that none of the four values is still null when
		// the request is sent.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject body) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		// The notice id travels under the key "id", the same key L_DelNtRequest uses for deletion.
		paramsList.add(new NameValueParams("id", noticeId));
		paramsList.add(new NameValueParams("title", title));
		paramsList.add(new NameValueParams("content", content));
		paramsList.add(new NameValueParams("photoids", StringUtil
				.concactStrings(photoIds)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_edit.do";
	}
}
