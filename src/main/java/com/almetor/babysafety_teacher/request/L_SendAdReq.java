/*
 * Posts an announcement by reusing SendAdRequest's constructor and its handling of message and
 * receivers. Only the parameter list is changed. The fields pids, tids and msg come from the
 * parent class, while the uid is read from the current user.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

/**
 * 发送公告 入参: 用户id 接收人家长id 接收人老师id 班级id 发送内容
 * 
 */

public class L_SendAdReq extends SendAdRequest {

	/**
	 * Every argument is forwarded unchanged to SendAdRequest. Whether and when the request starts
	 * is decided by that class.
	 */
	public L_SendAdReq( String message, List<NewReceiver> receivers,BaseRequest.LoadObserver loadObserver,
			OnParseObserver<Void> parser,OnFailSessionObserver observer) {
		super(message, receivers, loadObserver, parser,observer);
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
		// pids and tids are joined into single strings with StringUtil.concactStrings.
		paramsList.add(new NameValueParams("pids", StringUtil.concactStrings(pids)));
		paramsList.add(new NameValueParams("tids", StringUtil.concactStrings(tids)));
		paramsList.add(new NameValueParams("msg", msg));
		// classid is always sent as an empty string, whatever receivers were chosen.
		paramsList.add(new NameValueParams("classid", ""));
	}

}
