/*
 * Base for lists filled from a ListLoader request, tying a pull-to-refresh list to it. The
 * constructor registers the adapter as the request's load, parse and fail observer. A pull starts
 * the request, a parsed list replaces the rows, and the end of loading stops the pull indicator.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.request.base.ListLoader;
import com.almetor.babysafety_teacher.task.ListAnimThread;

import java.util.List;

public abstract class BaseRequestAdapter<T, P extends ListLoader<T>, H> extends RequestAdapter<T, H> implements PullToRefreshBase.OnRefreshListener<ListView> {

    protected P request;
    private PullToRefreshListView pullListView;

    public BaseRequestAdapter(P request, PullToRefreshListView view, Context context) {
        super(view.getRefreshableView(), context);
        this.request = request;

        pullListView = view;

        this.request.registerLoadObserver(this);
        this.request.registerParserObserver(this);
        this.request.registerFailObserver(this);

        pullListView.setOnRefreshListener(this);
    }

    @Override
    public void onPreLoadObserver() {
    }

    @Override
    public void onLoadFinishObserver() {
        pullListView.onRefreshComplete();
    }

    @Override
    public void onParseSuccess(List<T> list) {
        // A null list leaves the current rows in place; either way the superclass is notified.
        if (list != null) {
            notifyDataSetChanged(list);
        }
        super.onParseSuccess(list);
    }

    @Override
    public void onFailSession(String t, int code) {
        super.onFailSession(t, code);
        // Failures are shown as a toast, except code 1000, which only reaches the superclass
        // handler.
        if (code != 1000) {
            displayToast(t);
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        refreshPage(false);
    }
    
    /**
     * With animation, a ListAnimThread is posted to the list after 300 ms instead of starting the
     * request here. Without animation, the request starts at once, as a user pull does.
     */
    public void refreshPage(boolean isAnim){
    	if(isAnim){
    		pullListView.postDelayed(new ListAnimThread(pullListView), 300);
    	}else{
    		request.startRequest();
    	}
    }
    
    public void refreshPage(){
    	refreshPage(true);
    }
    
    protected void notifyDataSetChanged(List<T> list) {
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }
}
