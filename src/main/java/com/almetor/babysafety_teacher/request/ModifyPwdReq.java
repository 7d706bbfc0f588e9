/*
 * Resets a teacher's password by phone number and verification code through
 * api_teacher_pwd_edit.do, sending the phone, code and newpwd parameters. The constructor stores
 * all three values, registers the load, parse and failure observers on the Loader base, then
 * starts the request at once, so creating the object is the call. The reply is wrapped in a
 * CommonResult for the parse observer.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ModifyPwdReq extends Loader<CommonResult>{

	private String phoneNum,verifyCode,newPwd;
	public ModifyPwdReq(String phoneNum, String verifyCode, String newPwd,BaseRequest.LoadObserver loadObserver, OnParseObserver<CommonResult> parseObserver,OnFailSessionObserver failObserver){
		this.phoneNum = phoneNum;
		this.verifyCode = verifyCode;
		this.newPwd = newPwd;
		registerLoadObserver(loadObserver);
		registerParserObserver(parseObserver);
		registerFailObserver(failObserver);
		// Called last so that the fields read by setParams are already set and every observer is
		// registered before any callback can run.
		startRequest();
	}
	@Override
	protected CommonResult parseBody(JSONObject json) throws JSONException {
		return new CommonResult(json);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		params.add(new NameValueParams("phone", phoneNum));
		params.add(new NameValueParams("code", verifyCode));
		params.add(new NameValueParams("newpwd", newPwd));
	}
	@Override
	protected String getApi() {
		return "api_teacher_pwd_edit.do";
	}

}
