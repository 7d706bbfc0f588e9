/*
 * Asks the version-check endpoint about app updates and wraps the JSON reply in an Update for the
 * parse observer. The Context constructors read the installed version and start only when it is
 * non-empty. The String constructors start unconditionally.
 */
package com.almetor.babysafety_teacher.request;

import android.content.Context;
import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.Update;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.AppUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateReq extends MultiLoader<Update> {
	
	public static final int HASH_CODE = 54757109;

	public UpdateReq(String versionCode) {
		
		// Routes to the String constructor, so the request starts at once with no observers.
		this(versionCode, null, null, null);
	}

	public UpdateReq(Context context, OnParseObserver2<? super Update> paObserver)  {
		
		this(context, null, paObserver, null);
	}
	
	public UpdateReq(Context context, OnLoadObserver2 loadObserver, OnParseObserver2<? super Update> paObserver, OnFailSessionObserver2 sessionObserver) {
		
		super(sessionObserver, loadObserver, paObserver);
		// The version is read from the given Context. Here it decides only whether the request is
		// sent.
		versionCode = AppUtil.getVersion(context);
		// only check for updates when the installed version is known
		if(!TextUtils.isEmpty(versionCode))
			this.startRequest();
	}
	
	/**
	 * Set by every constructor before startRequest.
	 */
	private String versionCode;

	public UpdateReq(String versionCode, OnLoadObserver2 loadObserver, OnParseObserver2<? super Update> paObserver, OnFailSessionObserver2 sessionObserver) {
		
		super(sessionObserver, loadObserver, paObserver);
		this.versionCode = versionCode;
		// Skips the emptiness check the Context constructor applies, so a null or empty
		// versionCode still sends a request.
		this.startRequest();
	}
	
	@Override
	protected Update parseBody(final JSONObject body) throws JSONException {

		return new Update(body);
	}
	
	@Override
	protected void setParams(final List<NameValueParams> params) {
		
		// The version sent is read at send time through AppManager's context, independent of the
		// versionCode field.
		params.add(new NameValueParams("phone_v", AppUtil.getVersion(AppManager.getInstance())));
		params.add(new NameValueParams("phone_t", "1"));
	}

	@Override
	protected String getApi() {
		return "api_version_check.do";
	}

}
