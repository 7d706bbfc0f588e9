/*
 * Loads pages of homework items for the user held by AppManager, filtered by classid 0 and status
 * 1. After a successful parse it stores the first item's dateline as the homework check time.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SelHw;
import com.almetor.babysafety_teacher.request.base.PageLoader;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelHwReq extends PageLoader<SelHw> {

	@Override
	protected void setNoPageParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid",
				String.valueOf((AppManager.getInstance()
						.getUser_2().getUid()))));
		nvps.add(new NameValueParams("classid", 
				String.valueOf(0)));
		nvps.add(new NameValueParams("status", 
				String.valueOf(1)));
	}
	
	@Override
	protected SelHw parseBody(JSONObject jsonObject) throws JSONException {
		return new SelHw(jsonObject);
	}
	
	@Override
	protected String getApi() {
		return "api_teacher_work_list2.do";
	}
	
	@Override
	public void onParseSuccess(List<SelHw> msgWrapperList) {
		super.onParseSuccess(msgWrapperList);
		// Nothing is saved for an empty page. Otherwise the dateline string becomes a Date whose
		// milliseconds are divided by 1000, so 1,600,000,000,000 ms becomes 1600000000 seconds.
		if ( msgWrapperList.size() > 0) {
			String selDate = msgWrapperList.get(0).getDateline();
			Date d = CusDateFormatter.getDate(selDate);
			int lastTime = (int)(d.getTime()/1000);
			AppManager.getInstance()
				.getTimePref().setCheckHwModuleTime(lastTime);
		}
	}
}
