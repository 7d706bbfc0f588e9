/*
 * Uploads the file at avatarPath as the current user's avatar together with their uid, and wraps
 * the JSON reply in a CommonResult. The constructor stores the path and registers the load, parse
 * and fail observers, then starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadFileRequest extends Loader<CommonResult> {

	private String avatarPath;

	public UploadFileRequest(String avatarPath, OnParseObserver<CommonResult> paObserver, OnFailSessionObserver failSessionObserver) {
		
		// Registers no load observer.
		this(avatarPath, null, paObserver, failSessionObserver);
	}
	
	public UploadFileRequest(String avatarPath, BaseRequest.LoadObserver observer, OnParseObserver<CommonResult> paObserver, OnFailSessionObserver failSessionObserver) {
		
		// Stored before startRequest because setParams builds the image part from it.
		this.avatarPath = avatarPath;
		
		registerLoadObserver(observer);
		registerParserObserver(paObserver);
		registerFailObserver(failSessionObserver);
		this.startRequest();
	}

	@Override
	protected CommonResult parseBody(JSONObject body) throws JSONException {
		return new CommonResult(body);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		
		// Unlike the image uploads that compress a bitmap, this passes the File object itself
		// rather than compressed bytes.
		params.add(new NameValueParams("image",  new File(avatarPath)));
		// The uid comes from AppManager's stored user, so one must be held there when parameters
		// are built.
		params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_uploadavatar.do";
	}

}
