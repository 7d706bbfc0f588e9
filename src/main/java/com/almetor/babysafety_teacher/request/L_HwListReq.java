/*
 * Fetches homework pages for one class and one status. Each JSON item in the response becomes a
 * Homework object. The filter values are the current user's uid, the class id and the status. The
 * constructor only stores the filters and never calls startRequest, so loading has to be triggered
 * through the PageLoader it extends.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Homework;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查询作业列表传入的参数为班级 Id 作业状态
 */
public class L_HwListReq extends PageLoader<Homework> {
	private int classId;
	private int status;

	public L_HwListReq(int classId, int status) {
		this.status = status;
		this.classId = classId;
	}

	@Override
	protected Homework parseBody(JSONObject body) throws JSONException {
		return new Homework(body);
	}

	@Override
	protected String getApi() {
		return "api_teacher_work_list2.do";
	}

	/**
	 * Only the filter parameters are added here; no page number or page size is put into the list
	 * by this class.
	 */
	@Override
	protected void setNoPageParams(List<NameValueParams> paramsList) {
		// The uid is read from AppManager's current user when the parameters are built, not when
		// the request object is created.
		paramsList.add(new NameValueParams("uid", String.valueOf(AppManager
				.getInstance().getUser_2().getUid())));
		paramsList.add(new NameValueParams("classid",String.valueOf(classId)));
		paramsList.add(new NameValueParams("status", String.valueOf(status)));
	}
}
