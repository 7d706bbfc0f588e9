/*
 * Asks the server to delete one notice, sending the given notice id as the "id" parameter and
 * ignoring the response body. The null first argument to super leaves out the fail-session
 * observer, so only the load and parse observers are wired. The request starts as soon as the
 * object is built.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class L_DelNtRequest extends MultiLoader<Void>{
	public static final int HASH_CODE = 1279730513;
	private String noticeId;

	public L_DelNtRequest(String noticeId,OnLoadObserver2 loadObserver,OnParseObserver2<? super Void> parseObserver) {
		super(null,loadObserver,parseObserver); 
		this.noticeId = noticeId;
		
		// startRequest is called last so that noticeId is already assigned before the request is
		// issued.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject body) throws JSONException {
		// The result type is Void, so there is nothing to build from the body and null is always
		// returned.
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("id", noticeId));		
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_delete.do";
	}
}
