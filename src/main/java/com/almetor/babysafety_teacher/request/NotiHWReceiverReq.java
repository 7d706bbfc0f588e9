/*
 * Loads the members of the current teacher's class as candidate receivers for notices and
 * homework, calling api_teacher_members2.do with the class id and building one NoticeReceiver per
 * item. The constructor passes two flags to ListLoader and starts nothing.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

//通知，作业接收者获取班级成员
 public class NotiHWReceiverReq extends ListLoader<NoticeReceiver> {
	
	public NotiHWReceiverReq() {
		super(true, true);
	}

	@Override
	protected NoticeReceiver parseBody(JSONObject json) throws JSONException {
		return new NoticeReceiver(json);
	}

	@Override
	protected String getApi() {
		return "api_teacher_members2.do";
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		// The class id is read from the current user when parameters are built.
		params.add(new NameValueParams("classid", String.valueOf(AppManager
				.getInstance().getUser_2().getClassId())));
	}

}
