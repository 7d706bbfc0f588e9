/*
 * Logs the user out through AppUtil when a request fails with code 1000, and ignores every other
 * code.
 */
package com.almetor.babysafety_teacher.request.base;

import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.util.AppUtil;

public class ReLoginWrapper<T extends BaseRequest> implements OnFailSessionObserver{
	
	private T request;
	
	/**
	 * Registration happens here, so the wrapper must exist before the request reports a failure.
	 */
	public ReLoginWrapper(T request){
		request.registerFailObserver(this);
		this.request = request;
	}

	@Override
	public void onFailSession(String errorInfo, int code) {
		// log out when the server reports this failure code
		switch(code){
		case 1000 :
			AppUtil.logout();
			break;
		}
	}

	public T getRequest(){
		return request;
	}
}
