/*
 * Sends a password change for the signed-in account to api_users_21cn_edit.do, posting the
 * account's phone and the new password as form parameters. The phone is not supplied by the
 * caller; it comes from AppManager's current account. The response carries no data: parseBody
 * yields null, so observers learn only whether the call succeeded or failed. The three-argument
 * constructor only hands its observers to the MultiLoader base and does not start the request
 * itself.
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
 * 修改密码
 *
 */
public class ModifyPasswordReq extends MultiLoader<Void> {

	public static final int HASH_CODE = 826626761;
	
	/**
	 * Account name of the current user, copied once at construction and sent as the phone
	 * parameter.
	 */
	private String mPhone;
	private String mUserpwd;
	
	public ModifyPasswordReq(String userpwd, OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Void> parseObserver,
			OnFailSessionObserver2 failSessionObserver) {
		// Delegates first so the observers reach MultiLoader before the fields below are filled.
		this(loadObserver, parseObserver, failSessionObserver);
		this.mPhone = AppManager.getInstance().getAccount().getAccount();
		this.mUserpwd = userpwd;
		if(StringUtil.isEmpty(mPhone) && StringUtil.isEmpty(mUserpwd)) {
			startRequest();
		}
	}
	
	public ModifyPasswordReq(OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Void> parseObserver,
			OnFailSessionObserver2 failSessionObserver){
		super(failSessionObserver, loadObserver, parseObserver);
	}
	
	@Override
	protected Void parseBody(JSONObject json) throws JSONException {
		// The result type is Void, so the body is ignored and observers receive null on success.
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		params.add(new NameValueParams("phone", mPhone));
		params.add(new NameValueParams("userpwd", mUserpwd));
	}

	@Override
	protected String getApi() {
		return "api_users_21cn_edit.do";
	}

}
