/*
 * Changes the logged-in teacher's password through api_teacher_updatepwd.do, given the old and new
 * password and sending uid, oldpwd and newpwd. Two constructors feed it. One takes the
 * OnLoadObserver2 family and passes those observers to the MultiLoader constructor. The other
 * takes the older BaseRequest observer types and registers them one by one. Both store the
 * passwords and then start the request immediately, and the reply is parsed into a CommonResult.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class ModifyPwdReq2 extends MultiLoader<CommonResult> {

	private String mOldPwd;
	private String mNewPwd;

	public ModifyPwdReq2(String oldPwd, String newPwd, OnLoadObserver2 loadObserver,
			OnParseObserver2<CommonResult> parseObserver, OnFailSessionObserver2 failObserver) {
		super(failObserver, newPwd, loadObserver, parseObserver);
		mOldPwd = oldPwd;
		mNewPwd = newPwd;

		// Started only after both password fields are set, because setParams reads them.
		startRequest();
	}

	/**
	 * Variant for callers that hold the older observer interfaces; it relies on the base's
	 * implicit no-argument constructor and registers each observer itself before starting.
	 */
	public ModifyPwdReq2(String oldPwd, String newPwd, BaseRequest.LoadObserver loadObserver,
			OnParseObserver<CommonResult> parseObserver, OnFailSessionObserver failObserver) {
		mOldPwd = oldPwd;
		mNewPwd = newPwd;
		registerLoadObserver(loadObserver);
		registerParserObserver(parseObserver);
		registerFailObserver(failObserver);
		startRequest();
	}

	@Override
	protected CommonResult parseBody(JSONObject json) throws JSONException {
		return new CommonResult(json);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// The uid is looked up in AppManager each time parameters are built and is not kept on the
		// object; a uid of 42 is sent as "42".
		int uid = AppManager.getInstance().getUser_2().getUid();
		params.add(new NameValueParams("uid", String.valueOf(uid)));
		params.add(new NameValueParams("oldpwd", mOldPwd));
		params.add(new NameValueParams("newpwd", mNewPwd));
	}

	@Override
	protected String getApi() {
		return "api_teacher_updatepwd.do";
	}

}
