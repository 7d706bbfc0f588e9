/*
 * Posts a notice to api_teacher_notice_add.do and starts sending from the constructor. The class,
 * school and uid come from AppManager's current user at the moment setParams runs. The recipient
 * and photo id lists are each joined by StringUtil.concactStrings, with title and content sent as
 * given. parseBody returns null, so a response yields no data object.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendNtReq extends MultiLoader<Void> {

	private String title;

	private String content;

	private List<String> tids;

	private List<String> uids;

	private List<String> photoIds;

	public SendNtReq(OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver,
			OnParseObserver2<? super Void> parser, String title, String content, List<String> tids, List<String> uids, List<String> photoIds) {
		super(failSessionObserver, null, loadObserver, parser, true, false);
		this.title = title;
		this.content = content;
		this.tids = tids;
		this.uids = uids;
		this.photoIds = photoIds;
		// Runs only after all five fields are set, because setParams reads them.
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject object) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		params.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
		// Unlike SendHwReq, this request also sends the user's school id.
		params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
		params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
		// The uids list goes out under the name userids, and tids follows as its own joined value.
		params.add(new NameValueParams("userids", StringUtil.concactStrings(uids)));
		params.add(new NameValueParams("tids",
				StringUtil.concactStrings(tids)));
		params.add(new NameValueParams("title", title));
		params.add(new NameValueParams("content", content));
		params.add(new NameValueParams("photoids", StringUtil.concactStrings(photoIds)));
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_add.do";
	}

    public static final int HASH_CODE = 2014964272;

}
