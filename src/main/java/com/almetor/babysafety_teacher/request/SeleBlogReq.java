/*
 * Loads pages of blog posts for the user held by AppManager with status 1. On each page that is
 * not empty, it records the time of the first post as the blog check time.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SelBlog;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取博客列表
 */
public class SeleBlogReq extends PageLoader<SelBlog> {
	public SeleBlogReq() {
		super(true, true);
	}

	@Override
	protected void setNoPageParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid",String.valueOf(
				(AppManager.getInstance()
						.getUser_2().getUid()))));
		nvps.add(new NameValueParams("status",
				String.valueOf(1)));
	}

	@Override
	protected SelBlog parseBody(JSONObject jsonObject) throws JSONException {
		return new SelBlog(jsonObject);
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_list.do";
	}

	@Override
	public void onParseSuccess(List<SelBlog> msgWrapperList) {
		super.onParseSuccess(msgWrapperList);
		if (msgWrapperList.size() > 0) {
			// The first post's getTime value is divided by 1000 and then cast to int, so
			// 1,234,567,890,123 becomes 1234567890.
			AppManager.getInstance().getTimePref()
					.setCheckBlModuleTime(
							(int)(msgWrapperList.get(0).getTime()/1000));
		}
	}
}
