/*
 * Lists homework posted by the logged-in teacher, reusing L_HwListReq's list handling but pointing
 * it at api_teacher_work_mylist.do and filtering by the current uid.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;

import java.util.List;

/**
 * 我发布的作业列表
 */
public class MyHwReq extends L_HwListReq {

	public MyHwReq() {
		super(0, 0);
	}

	@Override
	protected String getApi() {
		return "api_teacher_work_mylist.do";
	}

	@Override
	protected void setNoPageParams(List<NameValueParams> params) {
		// The uid is read from AppManager on each call, so it follows whoever is signed in when a
		// page is built.
		params.add(new NameValueParams("uid", String.valueOf(AppManager
				.getInstance().getUser_2().getUid())));
	}

}
