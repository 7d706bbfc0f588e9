/*
 * Adds letter sorting and keyword filtering to a request-backed list. Each parsed list gets sort
 * letters and is sorted before it replaces the rows. A copy is also kept in buffList, which
 * searchForKey filters.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.bean.BaseSort;
import com.almetor.babysafety_teacher.request.base.ListLoader;
import com.almetor.babysafety_teacher.util.CallUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSortAdapter<T extends BaseSort, P extends ListLoader<T>, H> extends BaseRequestAdapter<T, P, H> {

    protected List<T> buffList = new ArrayList<T>();
    protected CallUtil<T> util = new CallUtil<T>();

    public BaseSortAdapter(P request, PullToRefreshListView view, Context context) {
        super(request, view, context);
    }

    @Override
    public void onParseSuccess(List<T> list) {
        // Letters are set and sorting is done before the superclass replaces the rows; buffList
        // then receives the list that was passed in.
        super.onParseSuccess(util.sortList(util.setListSortLetters(list)));

        buffList.clear();
        buffList.addAll(list);
    }

    /**
     * Always filters the full buffered list, so a shorter key widens the results again.
     */
    public void searchForKey(String key){
        dataList.clear();
        dataList.addAll(util.filterData(key, buffList));
        notifyDataSetChanged();
    }
    
    /**
     * First row whose upper-cased sort letter equals section, or -1. For rows A, B, B, section 'B'
     * (66) gives 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = dataList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}
