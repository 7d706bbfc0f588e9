/*
 * Asks api_teacher_dynamic_count.do how many new blog posts the class has since a stored time, and
 * parses the answer into a NewBlogCount. Both parameters come from shared app state when
 * parameters are built: the class id of the current user and the last blog update time held in
 * AppManager's time preferences. The constructor only registers the parse observer and does not
 * start the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NewBlogCount;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新动态查询
 * 
 */
public class NewBlogReq extends MultiLoader<NewBlogCount> {

	public static final int HASH_CODE = -1728115716;
	
	public NewBlogReq(OnParseObserver2<? super NewBlogCount> parseObserver) {
		registerParserObserver(parseObserver);
	}

	@Override
	protected NewBlogCount parseBody(JSONObject json) throws JSONException {
		return new NewBlogCount(json);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		params.add(new NameValueParams("classid", String.valueOf(AppManager
				.getInstance().getUser_2().getClassId())));
		// ctime is the stored blog update time as a decimal string, so whatever the time
		// preference holds decides which posts count as new.
		params.add(new NameValueParams("ctime", String.valueOf(AppManager
				.getInstance().getTimePref().getBlogUpdateTime())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_count.do";
	}

}
