/*
 * Fetches the members of the stored user's class as a list, turning each JSON object in the reply
 * into a ContactReceiver.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReceiverReq extends ListLoader<ContactReceiver> {
	
	public ReceiverReq() {
		super(true, true);
	}

	@Override
	protected ContactReceiver parseBody(JSONObject jsonObject)
			throws JSONException {
		return new ContactReceiver(jsonObject);
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		// The class id is read from the user held by AppManager each time parameters are built,
		// and it is sent as text, so 12 becomes "12".
		nvps.add(new NameValueParams("classid", 
				String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_members.do";
	}

}
