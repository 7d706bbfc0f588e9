/*
 * Loads pages of class notices for the user held by AppManager. After each successful parse it
 * saves the dateline of the page's first notice, in seconds, as the notice check time.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SelClassNt;
import com.almetor.babysafety_teacher.request.base.PageLoader;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelClassNtReq extends PageLoader<SelClassNt> {

	@Override
	protected void setNoPageParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("status", 
				String.valueOf(1)));
		nvps.add(new NameValueParams("classid", 
				String.valueOf(0)));
		nvps.add(new NameValueParams("uid",
				String.valueOf((AppManager.getInstance()
						.getUser_2().getUid()) )) );
	}
	
	@Override
	protected SelClassNt parseBody(JSONObject jsonObject) throws JSONException {
		return new SelClassNt(jsonObject);
	}
	
	@Override
	protected String getApi() {
		return "api_teacher_notice_list2.do";
	}
	
	
	@Override
	public void onParseSuccess(List<SelClassNt> response) {
		super.onParseSuccess(response);
		// An empty page leaves the stored time unchanged. Otherwise only the first item's dateline
		// is used: a date of 1,500,000,000,000 ms is stored as 1500000000.
		if (response.size() > 0) {
			String selDate = response.get(0).getDateline();
			Date d = CusDateFormatter.getDate(selDate);
			int lastTime = (int) (d.getTime() / 1000) ;
			AppManager.getInstance().getTimePref()
				.setCheckNtModuleTime(lastTime);
			System.out.println(lastTime);
		}
	}
}
