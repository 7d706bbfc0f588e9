/*
 * Search screen that extends AllSeekFragment and takes its results from a UnInstSearchAdapter
 * built from this fragment and the ListView.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.adapter.UnInstSearchAdapter;

public class UnInstSeekFragment extends AllSeekFragment {

    @Override
    public SearchAdapter getAdapter(Activity activity, ListView listView) {
        return new UnInstSearchAdapter(this, listView);
    }
}
