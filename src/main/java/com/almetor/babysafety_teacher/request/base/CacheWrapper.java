/*
 * Adds response caching to a request by observing both its load completion and its failures. A
 * finished load whose raw text reports error_code 1 is stored in the request table, keyed by the
 * request's complete URL. Failure code -4097 reads that URL's stored text back and replays it
 * through loadLocalData. If the database has been closed, the error is only logged.
 */
package com.almetor.babysafety_teacher.request.base;

import android.text.TextUtils;

import com.galdavel.util.LogUtil;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.db.request.RequestTbHandler;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CacheWrapper<T extends BaseRequest> implements BaseRequest.LoadObserver,OnFailSessionObserver{
	
	private RequestTbHandler handler;
	private T request;

	public CacheWrapper(T request){
		request.registerLoadObserver(this);
		request.registerFailObserver(this);
		handler = DataBaseFactory.getInstance().getRequestDbHelper().getRequestTbHandler();
		this.request = request;
	}


	@Override
	public void onPreLoadObserver() {
		
	}

	@Override
	public void onLoadFinishObserver() {
		String rawData = request.getRawData();
		if(!TextUtils.isEmpty(rawData)){
			String txtCode = null;
			// The pattern needs a comma before and after a quoted error_code value: ',
			// "error_code":"1",' gives "1", while a first-key or unquoted code leaves txtCode null
			// and skips caching.
			Pattern pat = Pattern.compile("\\.*,\\s*\"error_code\"\\s*:\\s*\"([-+]?\\d+)?\"\\s*,\\.*");
			Matcher matcher = pat.matcher(rawData);
			if(matcher.find()){
				txtCode = matcher.group(1);
			}
			
			 // only successful responses are cached
			 if("1".equals(txtCode)){
				 try {
					 handler.update(new com.almetor.babysafety_teacher.bean.Request(request.getCompleteUrl(), rawData));
				 } catch (IllegalStateException e) {
					 LogUtil.e("data base has been closed");
				 }
			 }
		}

	}

	@Override
	public void onFailSession(String errorInfo, int code) {
		// on this failure code, fall back to the cached response
		if(code == -4097){
			try {
				String rawData = handler.getQueryData2(request.getCompleteUrl());
				if(!TextUtils.isEmpty(rawData)){
					request.loadLocalData(rawData);
				}
			} catch (IllegalStateException e) {
				LogUtil.e("data base has been closed");
			}
		}
	}
	
	public T getRequest(){
		return request;
	}
	
}
