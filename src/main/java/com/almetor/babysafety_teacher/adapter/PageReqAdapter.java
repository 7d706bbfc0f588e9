/*
 * Extends the shared paging adapter with a refresh that works from local data only. A subclass
 * edits dataList directly and then calls notifyDataSetChangedWithNoLoading, which sends no request
 * and only updates the list and its empty-state hint.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.almetor.babysafety_teacher.request.base.PageLoader;

/**
 * 自动分页适配器。分页状态机、加载中/最后一页的列表尾和下拉刷新都来自 {@link PageReqAdapter2}
 * （同一套逻辑），这里只补充按本地数据刷新列表的方法。
 *
 * @param <T> 数据类型
 * @param <P> 分页请求
 * @param <H> 持有者类型
 */
public abstract class PageReqAdapter<T, P extends PageLoader<T>, H> extends PageReqAdapter2<T, P, H> {

    public PageReqAdapter(P request, PullToRefreshBase<? extends ListView> listView, Context context) {
        super(request, listView, context);
    }

    /**
     * @param pageItemCount 一页的条数，返回不足一页即视为最后一页
     */
    public PageReqAdapter(P request, PullToRefreshBase<? extends ListView> listView, Context context,
            int pageItemCount) {
        super(request, listView, context, pageItemCount);
    }

    /**
     * 本地改动了 dataList（如删掉一行）后刷新列表：不向服务器重新请求，也不按网络状态切换空提示，
     * 只在列表变空时显示"没有数据"的提示。
     */
    public void notifyDataSetChangedWithNoLoading() {
        // The notify runs first, so the count listener and getCount already reflect the edit when
        // showOrHideNoData decides on the hint.
        notifyDataSetChanged();
        showOrHideNoData();
    }
}
