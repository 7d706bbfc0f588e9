/*
 * Small working replacement for this project's own PtrSmListView (a customisation kept in the
 * PullToRefresh package), written from its callers: pull-to-refresh around a SwipeMenuListView,
 * with the XML constructor.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * Pull-to-refresh around a {@link SwipeMenuListView}. The loading header is the list's first header
 * row (not selectable), so item click positions start after it; swipe menu positions do not count
 * it.
 */
public class PtrSmListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

    public PtrSmListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
        return new SwipeMenuListView(context, attrs);
    }

    @Override
    protected void addLoadingLayout(SwipeMenuListView refreshableView, View loadingLayout) {
        refreshableView.addHeaderView(loadingLayout, null, false);
    }
}
