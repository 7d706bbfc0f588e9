/*
 * Requests the teacher attendance list for the current user's school on one day. Each JSON item
 * becomes an L_TeacherAtt. The day comes from BaseAttReq's getTime(), set either by the default
 * constructor or from a given start time.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.L_TeacherAtt;
import com.almetor.babysafety_teacher.bean.NameValueParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师考勤请求列表
 */
public class L_TcAttReq extends BaseAttReq<L_TeacherAtt> {

	public L_TcAttReq() {
		super();
	}

	public L_TcAttReq(long startTime) {
		super(startTime);
	}

	@Override
	protected L_TeacherAtt parseBody(JSONObject body) throws JSONException {
		return new L_TeacherAtt(body);
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("schoolid", String
				.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
		// %tY, %<tm and %<td all format the same getTime() value, giving a four-digit year, a
		// two-digit month and a two-digit day joined by hyphens.
		paramsList.add(new NameValueParams("day", String.format("%tY-%<tm-%<td", getTime())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_attend_teacherlist.do";
	}
}
