/*
 * Small working replacement for the PullToRefresh library's PullToRefreshListView, written for
 * this project from its callers: the XML constructor and the one used in code.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;

/**
 * Pull-to-refresh around a plain ListView. The loading header is the list's first header row
 * (not selectable), so item positions start after it.
 */
public class PullToRefreshListView extends PullToRefreshAdapterViewBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshListView(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        // A plain ListView in this stub; the library returns its own internal ListView subclass
        // here.
        return new ListView(context, attrs);
    }

    @Override
    protected void addLoadingLayout(ListView refreshableView, View loadingLayout) {
        refreshableView.addHeaderView(loadingLayout, null, false);
    }
}
