/*
 * Looks up one BindingUserCn21 record by phone number. setParams sends the phone as its only
 * parameter, the reply body becomes a BindingUserCn21, and the outcome goes to the observers
 * handed to the MultiLoader constructor. The phone comes either from the user held by AppManager
 * or from the caller.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.BindingUserCn21;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryBindingCn21Req extends MultiLoader<BindingUserCn21> {
	public static final int HASH_CODE =2026456279;
	private String mPhone ;

	/**
	 * Shorter form with no load observer; it takes the phone from the user held by AppManager.
	 */
	public QueryBindingCn21Req(OnFailSessionObserver2 onFailSessionObserver2
			, OnParseObserver2<? super BindingUserCn21> onParseObserver2) {
		this(onFailSessionObserver2, null, onParseObserver2);
	}

	public QueryBindingCn21Req(OnFailSessionObserver2 onFailSessionObserver2
			, OnLoadObserver2 onLoadObserver2
			, OnParseObserver2<? super BindingUserCn21> onParseObserver2) {
		super(onFailSessionObserver2, onLoadObserver2, onParseObserver2);
		// The phone is read once, at construction, so later changes to the stored user do not
		// reach this request.
		mPhone = AppManager.getInstance().getUser_2().getPhone();
		if (StringUtil.isEmpty(mPhone)) {
			startRequest();
		}
	}

	public QueryBindingCn21Req(String cn21Phone
			, OnFailSessionObserver2 onFailSessionObserver2
			, OnLoadObserver2 onLoadObserver2
			, OnParseObserver2<? super BindingUserCn21> onParseObserver2) {
		super(onFailSessionObserver2, onLoadObserver2, onParseObserver2);
		mPhone = cn21Phone;
		if (StringUtil.isEmpty(mPhone)) {
			startRequest();
		}
	}

	@Override
	protected BindingUserCn21 parseBody(JSONObject jsonObject)
			throws JSONException {
		return new BindingUserCn21(jsonObject);
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		// mPhone is sent exactly as stored, because nothing here checks it again.
		nvps.add(new NameValueParams("phone", mPhone));
	}

	@Override
	protected String getApi() {
		return "api_users_21cn_info.do";
	}
}
