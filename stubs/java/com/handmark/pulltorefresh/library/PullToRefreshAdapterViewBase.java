/*
 * Small working replacement for the PullToRefresh library's PullToRefreshAdapterViewBase, written
 * for this project from its callers: the list members they call on the pull-to-refresh view
 * (setAdapter, setOnItemClickListener, setOnScrollListener), each handed to the inner list.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * A pull-to-refresh view around a list. Positions seen by the listeners are those of the inner
 * list, so they count its header rows (the loading header first).
 *
 * @param <T> the type of the inner list
 */
public abstract class PullToRefreshAdapterViewBase<T extends AbsListView> extends PullToRefreshBase<T> {

    public PullToRefreshAdapterViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PullToRefreshAdapterViewBase(Context context, Mode mode, AnimationStyle style) {
        super(context, mode, style);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    /** Ready when the list is empty, or its first row (the header) is shown from its top. */
    @Override
    protected boolean isReadyForPull() {
        T list = getRefreshableView();
        if (list.getChildCount() == 0) {
            return true;
        }
        if (list.getFirstVisiblePosition() > 0) {
            return false;
        }
        View first = list.getChildAt(0);
        return first.getTop() >= list.getPaddingTop();
    }
}
