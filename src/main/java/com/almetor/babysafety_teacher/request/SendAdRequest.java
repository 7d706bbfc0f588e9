/*
 * Sends one message to a set of receivers. Each constructor sorts the receivers into parent ids
 * and teacher ids, keeps the text, registers the three observers and starts the request at once.
 * setParams then sends the stored user's uid and class id, both id lists joined by
 * StringUtil.concactStrings, and the message, and the reply body is ignored.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendAdRequest extends Loader<Void>{
	
	protected  String msg ;
	/**
	 * Both lists start with room for five ids and grow as needed; only the constructors fill them.
	 */
	protected  List<String> pids = new ArrayList<String>(5);
	protected  List<String> tids = new ArrayList<String>(5);
	
	public SendAdRequest(List<ContactReceiver> receivers, String msg, BaseRequest.LoadObserver loadObserver, OnParseObserver<Void> parserObserver, OnFailSessionObserver failSessionObserver) {
		// A receiver that is neither a parent nor a teacher is left out of both lists.
		for(ContactReceiver r : receivers){
			if(r.isParent()){
				pids.add(String.valueOf(r.getContactId()));
			}else if(r.isTeacher()){
				tids.add(String.valueOf(r.getContactId()));
			}
		}
		this.msg = msg;
		
		registerLoadObserver(loadObserver);
		registerParserObserver(parserObserver);
		registerFailObserver(failSessionObserver);
		// Called last, so that the lists and the message are in place before setParams reads them.
		startRequest();
	}
	
	public SendAdRequest(String message, List<NewReceiver> receivers, BaseRequest.LoadObserver loadObserver, OnParseObserver<Void> parserObserver, OnFailSessionObserver failSessionObserver) {
		// In this form, every receiver that is not a parent counts as a teacher, so no receiver is
		// dropped.
		for(NewReceiver r : receivers){
			if (r.isParent()) {
				pids.add(String.valueOf(r.getUserId()));
			} else {
				tids.add(String.valueOf(r.getUserId()));
			}
		}
		this.msg = message;
		
		registerLoadObserver(loadObserver);
		registerParserObserver(parserObserver);
		registerFailObserver(failSessionObserver);
		startRequest();
	}
	
	
	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
		nvps.add(new NameValueParams("pids", StringUtil.concactStrings(pids)));
		nvps.add(new NameValueParams("tids", StringUtil.concactStrings(tids)));
		nvps.add(new NameValueParams("msg", msg));
		nvps.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
	}
	
	@Override
	protected String getApi() {
		return "api_teacher_promotion_add2.do";
	}
	
}
