/*
 * Fetches receiver changes for the user's school and applies them to the local receiver table. The
 * request registers itself as a parse observer, next to any caller-supplied one. On each parsed
 * reply, onParseSuccess stores a new update time, adds the updated receivers and deletes the
 * removed ones.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.UpdReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdReceiverReq extends Loader<UpdReceiver> implements OnParseObserver<UpdReceiver>{
	
	public UpdReceiverReq() {
		this(null);
	}
	
	public UpdReceiverReq(OnParseObserver<UpdReceiver> paObserver) {
		this(paObserver, null);
	}
	
	public UpdReceiverReq(OnParseObserver<UpdReceiver> paObserver, BaseRequest.LoadObserver loadObserver) {
		this(paObserver, loadObserver, null);
		// Started here after the three-argument constructor has registered the observers. The
		// zero-, one- and two-argument forms all send the request, but calling the three-argument
		// form directly does not.
		this.startRequest();
	}
	
	public UpdReceiverReq(OnParseObserver<UpdReceiver> paObserver, BaseRequest.LoadObserver loadObserver, OnFailSessionObserver sessionObserver) {
		
		// Registering this object makes its own onParseSuccess run on a parsed reply, so the
		// database is updated even when paObserver is null.
		registerParserObserver(this);
		registerParserObserver(paObserver);
		registerLoadObserver(loadObserver);
		registerFailObserver(sessionObserver);
	}
	
	@Override
	protected UpdReceiver parseBody(final JSONObject body) throws JSONException {

		return new UpdReceiver(body);
	}

	@Override
	protected void setParams(final List<NameValueParams> params) {
		
		// The school id and the stored update time both come from AppManager, so a user must be
		// held there before parameters are built.
		params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
		params.add(new NameValueParams("utime", String.valueOf(AppManager.getInstance().getTimePref().getRecUdTime())));
	}

	@Override
	protected String getApi() {
		return "api_teacher_members_update.do";
	}

	@Override
	public void onParseSuccess(UpdReceiver result) {
		
		// Seconds are stored, for example 5,500 ms becomes 5. This runs before the null checks, so
		// a reply with no receiver list still advances the time.
		AppManager.getInstance().getTimePref().setReceiverUpdateTime((int)(System.currentTimeMillis() / 1000));
		
		// When the update list is null, deletions are skipped as well, even if getDels has
		// entries.
		if(result == null || result.getUpdReceivers() == null)
			return;
		
		DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().add(result.getUpdReceivers());
		
		// Additions are written before deletions.
		if(result.getDels() != null) {
			DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().delete(result.getDels());
		}
	}
	
}
