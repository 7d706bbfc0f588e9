/*
 * Request adapter that treats local data as the list's source. Fresh results are tagged with sort
 * letters and stored through updateData. The list is then rebuilt from getOfflineData in sorted
 * order. On a session failure, the sorted local data is still displayed before the parent handles
 * the error.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.BaseInfo;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.ListLoader;
import com.almetor.babysafety_teacher.util.CallUtil;

import java.util.List;

public abstract class BaseInfoAdapter2<T extends BaseInfo,P extends ListLoader<T>,H> extends BaseRequestAdapter<T,P,H> implements
		OnParseObserver<List<T>>,BaseRequest.LoadObserver,OnFailSessionObserver {

	protected CallUtil<T> util=new CallUtil<T>();
	
	
	public BaseInfoAdapter2(Context context,P request,PullToRefreshListView listView) {
		super(request, listView,context);
	}
	
	@Override
	public void onParseSuccess(List<T> data) {
		// Null or empty results skip the update, but the list is still rebuilt from local data
		// below.
		if (data != null && data.size() > 0) {
			updateData(util.setListSortLetters(data));
		} 
		super.onParseSuccess(util.sortList(getOfflineData()));
	}
	
	@Override
	public void onFailSession(String data, int errorCode) {
		notifyDataSetChanged(util.sortList(getOfflineData()));
		super.onFailSession(data, errorCode);
	}
	
	public abstract void updateData(List<T> data);
	
	public abstract List<T> getOfflineData();
	

}
