/*
 * Pages through a teacher's own blog posts from api_teacher_dynamic_mlist2.do, turning each JSON
 * item into a MyBlog. The uid is fixed at construction and sent with every page as a non-paging
 * parameter. The constructor does not start loading itself.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.MyBlog;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的动态列表
 */
public class MyBlogReq extends PageLoader<MyBlog> {

	private int id;
	
	/**
	 * Defaults to the logged-in user's uid, read once here.
	 */
	public MyBlogReq(){
		this(AppManager.getInstance().getUser_2().getUid());
	}
	
	public MyBlogReq(int uid) {
		super(true, true);
		this.id = uid;
	}

	@Override
	protected MyBlog parseBody(JSONObject json) throws JSONException {
		return new MyBlog(json);
	}

	@Override
	protected void setNoPageParams(List<NameValueParams> params) {
		// Sends the stored id rather than the current user, so an instance built for another uid
		// keeps loading that user's posts.
		params.add(new NameValueParams("uid", String.valueOf(id)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_mlist2.do";
	}

}
