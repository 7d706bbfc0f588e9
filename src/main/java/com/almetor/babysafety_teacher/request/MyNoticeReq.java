/*
 * Lists notices posted by the logged-in teacher, reusing L_ClassNoticeRequest's handling with the
 * api_teacher_notice_mylist.do endpoint and the current user's uid as its only non-page parameter.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;

import java.util.List;

/**
 * 我发布的通知列表
 */
public class MyNoticeReq extends L_ClassNoticeRequest {

	public MyNoticeReq() {
		super(0, 0);
	}

	@Override
	protected void setNoPageParams(List<NameValueParams> params) {
		// Replaces the parent's non-page parameters entirely, since super is not called; only uid
		// is sent.
		params.add(new NameValueParams("uid", String.valueOf(AppManager
				.getInstance().getUser_2().getUid())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_mylist.do";
	}

}
