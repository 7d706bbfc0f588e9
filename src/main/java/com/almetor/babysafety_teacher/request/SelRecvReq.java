/*
 * Declares a list request that turns each reply object into a SelReceiver; it sends no parameters
 * and its API name is null.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelRecvReq extends ListLoader<SelReceiver> {

	@Override
	protected SelReceiver parseBody(JSONObject jsonObject) throws JSONException {
		return new SelReceiver(jsonObject);
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		
	}

	@Override
	protected String getApi() {
		return null;
	}
}
