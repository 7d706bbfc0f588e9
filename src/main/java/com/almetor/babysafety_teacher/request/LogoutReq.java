/*
 * Logs out the current user. It sends only their uid and parses the reply into a CommonResult. The
 * observers go to MultiLoader without a callback tag, and the request starts right after
 * construction.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoutReq extends MultiLoader<CommonResult> {

	public static final int HASH_CODE = 463857300;

	public LogoutReq(OnParseObserver2<? super CommonResult> parseObserver,
			OnLoadObserver2 loadObserver, OnFailSessionObserver2 failSessionObserver) {
		super(failSessionObserver, loadObserver, parseObserver);
		// The request starts straight away, because the only parameter, uid, is read from
		// AppManager and not from a field.
		startRequest();
	}

	@Override
	protected CommonResult parseBody(JSONObject body) throws JSONException {
		return new CommonResult(body);
	}

	@Override
	protected String getApi() {
		return "api_teacher_logout.do";
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		// The uid is read when the parameters are built, so this must happen before the current
		// user in AppManager is cleared.
		paramsList.add(new NameValueParams("uid", String.valueOf(AppManager
				.getInstance().getUser_2().getUid())));		
	}
}
