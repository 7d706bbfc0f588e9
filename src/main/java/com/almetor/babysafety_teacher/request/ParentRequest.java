/*
 * Narrows ReceiverReq's member query to parents by adding type 1 and sending the request to
 * api_teacher_members.do.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;

import java.util.List;

//获取班级成员中的家长
 public class ParentRequest extends ReceiverReq {

	@Override
	protected void setParams(List<NameValueParams> params) {
		// Keeps whatever parameters ReceiverReq supplies and appends type after them.
		super.setParams(params);
		params.add(new NameValueParams("type", "1"));
	}

	@Override
	protected String getApi() {
		return "api_teacher_members.do";
	}
	
}
