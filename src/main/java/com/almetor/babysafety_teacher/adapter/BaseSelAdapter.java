/*
 * Adds row selection to a paged request adapter. It can count the selected rows, remove them, or
 * select or clear all, and it keeps a showSelect flag for subclasses to read when drawing.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.Selectable;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.Iterator;

public abstract class BaseSelAdapter<T extends Selectable, P extends PageLoader<T>, H> extends PageReqAdapter<T, P, H> {

    /**
     * Whether selection marks are shown; selectAll turns it on.
     */
    private boolean showSelect = false;

    public BaseSelAdapter(P request, PullToRefreshListView view, Context context) {
        super(request, view, context);

        setNoDataDrawable(R.drawable.no_msg_icon);
        setNoDataText(context.getString(R.string.text_no_data_check_msg));
        // A fully transparent selector, so tapped rows get no highlight.
        view.getRefreshableView().setSelector(new ColorDrawable(0));
    }

    public int getSelectCount() {
        int count = 0;
        for (Selectable select : dataList) {
            if (select.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public void clearSelected() {
        // Removal goes through the iterator, so the list can shrink during the walk without a
        // ConcurrentModificationException.
        Iterator<T> iterator = dataList.iterator();
        while (iterator.hasNext()) {
            T select = iterator.next();
            if (select.isSelected()) {
                iterator.remove();
            }
        }
        showOrHideNoData();
        notifyDataSetChanged();
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean isShowSelect) {
        showSelect = isShowSelect;
        notifyDataSetChanged();
    }
    
    public void selectAll(boolean select){
    	showSelect = true;
    	for (T t : dataList) {
			t.setSelected(select);
		}
    	notifyDataSetChanged();
    }
}
