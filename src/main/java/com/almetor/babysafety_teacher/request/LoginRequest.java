/*
 * Logs a teacher in and parses the reply into a User. The main constructor replaces a null login
 * name with an empty string and runs the password through EncryptTool.RSAEncrypt2Base64, so the
 * field holds only the transformed value. It then starts the request with a null callback tag and
 * the flags false and false. The other four constructors delegate to it and supply null for any
 * observer they omit. The form without a forceLogin argument uses false. At parameter time the
 * current user's session id is added if it is non-empty, and "login=1" is added for a forced
 * login.
 */
package com.almetor.babysafety_teacher.request;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.EncryptTool;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest extends MultiLoader<User> {

	public static final int HASH_CODE = 952989446;
	private String loginName;
	private String passWord;
	private String deviceId;

	/**
	 * This is a boxed Boolean. The false initializer is always overwritten by the main
	 * constructor, which every constructor reaches.
	 */
	private Boolean forceLogin = false;

	public LoginRequest(String deviceId, String loginName, String passWord,boolean forceLogin,
			OnParseObserver2<? super User> parseObserver, OnLoadObserver2 loadObserver,
			OnFailSessionObserver2 failSession) {
		// Unlike the send requests, which pass true and false, this call passes false for both
		// flags.
		super(failSession, null, loadObserver, parseObserver,false,false);
		this.deviceId = deviceId;
		// Mapping null to "" means "loginuser" is never sent as a null value.
		this.loginName = loginName == null ? "" : loginName;
		// The password passed in is used only for this transformation; it is not stored in its
		// original form.
		this.passWord = EncryptTool.RSAEncrypt2Base64(passWord);
		this.forceLogin = forceLogin;
		
		startRequest();
	}

	public LoginRequest(String deviceId, String loginName, String passWord,
			OnParseObserver2<? super User> parseObserver, OnLoadObserver2 loadObserver,
			OnFailSessionObserver2 failSession) {
		// Used when the caller does not ask for a forced login.
		this(deviceId, loginName, passWord, false, parseObserver, loadObserver, failSession);
	}
	
	public LoginRequest(String deviceId, String loginName, String passWord,boolean forceLogin,
			OnParseObserver2<? super User> parseObserver) {
		this(deviceId, loginName, passWord, forceLogin, parseObserver, null, null);
	}

	public LoginRequest(String deviceId, String loginName, String passWord,boolean forceLogin,
			OnParseObserver2<? super User> parseObserver, OnFailSessionObserver2 failSession) {
		this(deviceId, loginName, passWord, forceLogin, parseObserver, null, failSession);
	}

	public LoginRequest(String deviceId, String loginName, String passWord,boolean forceLogin,
			OnParseObserver2<? super User> parseObserver, OnLoadObserver2 loadListener) {
		this(deviceId, loginName, passWord, forceLogin, parseObserver, loadListener, null);
	}

	@Override
	protected User parseBody(JSONObject body) throws JSONException {
		return new User(body);
	}

	@Override
	protected String getApi() {
		return "api_teacher_login.do";
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("loginuser", loginName));
		paramsList.add(new NameValueParams("loginpwd", passWord));
		paramsList.add(new NameValueParams("deviceid", deviceId));
		// TextUtils.isEmpty covers both null and "", so "sessionId" is added only when the current
		// user actually has a session id.
		if(!TextUtils.isEmpty(AppManager.getInstance().getUser_2().getSessionId())){
			paramsList.add(new NameValueParams("sessionId", AppManager.getInstance().getUser_2().getSessionId()));
		}
		// 强制登录时传递 login=1
		if (forceLogin) {
			// Without forceLogin no "login" parameter is sent at all, not even one with a
			// different value.
			paramsList.add(new NameValueParams("login","1"));
		}
	}
}
