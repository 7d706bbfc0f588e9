/*
 * Saves the school's privilege settings to api_teacher_config_edit.do. Once the server reply
 * parses, it writes the same Privilege into AppManager's privilege preferences. The class observes
 * its own parse result: the constructor registers this object as the parse observer before
 * starting, so the local copy updates without any caller callback.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.Privilege;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 权限设置
 * 
 */
public class PriEditReq extends Loader<Void> implements OnParseObserver<Void> {

	private Privilege privilege;

	public PriEditReq(Privilege privilege) {
		super(true, false);
		this.privilege = privilege;
		registerParserObserver(this);
		startRequest();
	}
	
	@Override
	protected Void parseBody(JSONObject json) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		params.add(new NameValueParams("schoolid", ""
				+ AppManager.getInstance().getUser_2().getSchoolId()));
		// The open flags map directly: isOpenChat true sends "1" and false sends "0", and the same
		// holds for isOpenDynamic.
		params.add(new NameValueParams("conf_open_msg", privilege.isOpenChat() ? "1"
				: "0"));
		params.add(new NameValueParams("conf_open_dynamic", privilege.isOpenDynamic() ? "1"
				: "0"));
		// The review flags map the other way: isCheckNotice true sends "0" and false sends "1",
		// and the same holds for homework and blog below.
		params.add(new NameValueParams("conf_notice", privilege.isCheckNotice() ? "0"
				: "1"));
		params.add(new NameValueParams("conf_work", privilege.isCheckHomework() ? "0"
				: "1"));
		params.add(new NameValueParams("conf_dynamic", privilege.isCheckBlog() ? "0"
				: "1"));
	}

	@Override
	protected String getApi() {
		return "api_teacher_config_edit.do";
	}

	@Override
	public void onParseSuccess(Void t) {
		// Stores the object that was sent, not data from the reply, since the reply is parsed to
		// null.
		AppManager.getInstance().getPrivilegePref().updatePrivilege(privilege);
	}
}
