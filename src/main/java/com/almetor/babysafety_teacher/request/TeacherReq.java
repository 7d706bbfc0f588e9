/*
 * Requests the teacher member list from api_teacher_members_tlist.do, passing an optional
 * List<NewReceiver> parse observer up to ParentReq.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

import java.util.List;

public class TeacherReq extends ParentReq {

	public TeacherReq() {
		// The no-argument form registers no parse observer.
		this(null);
	}
	
	public TeacherReq(OnParseObserver<List<NewReceiver>> paObserver) {
		super(paObserver);
	}

	@Override
	protected String getApi() {
		return "api_teacher_members_tlist.do";
	}

}
